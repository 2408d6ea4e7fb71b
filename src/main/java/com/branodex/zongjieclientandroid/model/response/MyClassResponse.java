package com.branodex.zongjieclientandroid.model.response;

/**
 * Answer of product/myClass. Nothing reads its payload, so only the envelope is kept.
 */
public class MyClassResponse extends BaseResponse {
}
