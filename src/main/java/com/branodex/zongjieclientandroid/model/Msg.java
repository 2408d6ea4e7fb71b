/*
 * Wraps a single message string; the no-arg constructor leaves it null.
 */
package com.branodex.zongjieclientandroid.model;

public class Msg {

    public String message;

    public Msg() {
    }

    public Msg(String msg) {
        this.message = msg;
    }
}
