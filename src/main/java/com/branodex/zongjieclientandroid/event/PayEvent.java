/*
 * Event carrying a payment outcome in its single public result field.
 */
package com.branodex.zongjieclientandroid.event;

public class PayEvent {

    /**
     * 1 paid, 0 failed.
     */
    public int result;
}
