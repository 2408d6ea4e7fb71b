/*
 * Callback with no arguments, fired when a flower is to be sent.
 */
package com.branodex.zongjieclientandroid.listener;

public interface OnSendFlowerListener {
    void onSendFlower();
}
