// Stand-in for the Hyphenate chat SDK's EMMessage: a text message held in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> ext = new HashMap<>();
    private final EMMessageBody body;
    String from;
    private final String to;
    ChatType chatType = ChatType.Chat;
    volatile Status status = Status.CREATE;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public Status status() {
        return status;
    }

    /** SEND for the current user's own messages, RECEIVE for everyone else's. */
    public Direct direct() {
        // Direction is worked out from the current user on every call, so it flips after logging
        // in as another user; Hyphenate's EMMessage keeps the direction it was created or received
        // with.
        return EMClient.getInstance().getCurrentUser().equals(from) ? Direct.SEND : Direct.RECEIVE;
    }
}
