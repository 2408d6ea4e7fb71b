// Stand-in for the live-class SDK's question entity (proprietary SDK, not served): a question or an
// answer in a live room's Q&A, with the getters the app's QuestionAdapter reads.
package com.zalrerex.sdk.module;

public class QuestionEntity {
    private String id;
    private String replyId;
    private boolean answer;
    private String content;
    private String nickname;
    private String role;
    private String sn;

    public String getId() {
        return id;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getSn() {
        return sn;
    }

    public void release() {
        content = null;
    }
}
