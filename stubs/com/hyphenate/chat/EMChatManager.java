// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations live in memory, keyed by conversation id
// (the group id for a group chat), shared by every user of this process, so a message one user sends to a
// group is received by the next user who opens it.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public void loadAllConversations() {
        // The conversations are in memory already.
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the message; it is FAIL when not logged in, or, in a group, when not a member or muted. */
    public void sendMessage(EMMessage message) {
        EMClient client = EMClient.getInstance();
        message.from = client.getCurrentUser();
        boolean group = message.chatType == EMMessage.ChatType.GroupChat;
        boolean allowed = client.isLoggedIn()
                && (!group || client.groupManager().canSend(message.getTo(), message.from));
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.getTo(), group ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.Chat, true).add(message);
        message.status = allowed ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
    }
}
