package com.branodex.zongjieclientandroid.model;

/**
 * Event bus envelope: a code naming the event and its data.
 */
public class Event<T> {

    public final int code;
    public final T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
