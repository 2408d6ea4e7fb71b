/*
 * Single-method callback that receives a chat message as an untyped Object.
 */
package com.branodex.zongjieclientandroid.interfaces;

/**
 * 聊天消息监听
 */

public interface IDispatchChatMessage {
    void setChatMessage(Object msg);
}
