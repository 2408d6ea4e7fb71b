package com.branodex.zongjieclientandroid.model;

/**
 * List element of app/api/v1/getConfigDetailCount. The app reads none of its fields.
 */
public class ItemDetailValueModel {
}
