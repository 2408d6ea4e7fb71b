/*
 * Holds one raw byte array, null until assigned.
 */
package com.branodex.zongjieclientandroid.model;

public class ShareData {

    public byte[] data;
}
