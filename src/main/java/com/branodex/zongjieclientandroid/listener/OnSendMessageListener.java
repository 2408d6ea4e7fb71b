/*
 * Callback that receives the text content of a message to be sent.
 */
package com.branodex.zongjieclientandroid.listener;

public interface OnSendMessageListener {
    void onSendMessage(String content);
}
