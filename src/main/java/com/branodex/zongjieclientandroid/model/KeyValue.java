/*
 * Holds a plain pair of strings, key and value, both null until set.
 */
package com.branodex.zongjieclientandroid.model;

public class KeyValue {
    public String key;
    public String value;
}
