// Stand-in for EaseUI's EaseDingMessageHelper (EaseUI 3.x is not served). Group read receipts come from the
// chat server, which the in-memory chat stand-in has not: a message is a "ding" message when its ext holds
// "ding" = true, nobody acknowledges it, so no ack listener is ever called.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class EaseDingMessageHelper {
    public interface IAckUserUpdateListener {
        void onUpdate(List<String> userList);
    }

    private static final EaseDingMessageHelper INSTANCE = new EaseDingMessageHelper();

    public static EaseDingMessageHelper get() {
        return INSTANCE;
    }

    public boolean isDingMessage(EMMessage message) {
        return Boolean.TRUE.equals(message.ext().get("ding"));
    }

    public List<String> getAckUsers(EMMessage message) {
        return new ArrayList<>();
    }

    public void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
    }
}
