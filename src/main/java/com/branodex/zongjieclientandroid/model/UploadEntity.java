/*
 * Holds a url string with int width and height, both 0 until set.
 */
package com.branodex.zongjieclientandroid.model;

public class UploadEntity {
    public String url;
    public int width;
    public int height;
}
