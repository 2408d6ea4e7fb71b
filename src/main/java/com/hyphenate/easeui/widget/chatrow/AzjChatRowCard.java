/*
 * Renders a chat message as a card whose title and HTML-formatted body come from the message's
 * extension map, and shows a read count for ding messages. The base row drives the hooks: inflate
 * the layout, look up the two text views, then fill them in onSetUpView. onViewUpdate routes the
 * message status to a handler, and only the success handler does anything. It shows the current
 * ack count and registers a listener that later refreshes the same label through onAckUserUpdate.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseDingMessageHelper;

import java.util.List;
import java.util.Map;

public class AzjChatRowCard extends EaseChatRow {

    private TextView contentView;
    private TextView titleView;

    public AzjChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.azj_row_card, this);
    }

    @Override
    protected void onFindViewById() {
        titleView = findViewById(R.id.card_title);
        contentView = findViewById(R.id.card_content);
    }

    @Override
    public void onSetUpView() {
        // Both keys are optional; a missing or non-String value leaves that view as it is.
        Map<String, Object> ext = message.ext();
        if (ext != null){
            Object title = ext.get("azjtitle");
            Object content = ext.get("azjcontent");
            if (null != title && title instanceof String){
                titleView.setText((String) title);
            }

            if (null != content && content instanceof String){
                String text = (String) content;
                // The content is parsed as HTML, so any tags in it are rendered as formatting
                // instead of shown as text.
                contentView.setText(Html.fromHtml(text));
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        switch (message.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Posting to ackedView runs the update on the UI thread, so callers on any thread can use it;
     * nothing happens when the layout has no acked view.
     */
    public void onAckUserUpdate(final int count) {
        if(ackedView != null) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    private void onMessageCreate() {


    }

    private void onMessageSuccess() {
        if(EaseDingMessageHelper.get().isDingMessage(message)) {
            if(ackedView != null) {
                ackedView.setVisibility(View.VISIBLE);
                List<String> userList = EaseDingMessageHelper.get().getAckUsers(message);
                // A null list from the helper counts as zero readers.
                int count = userList == null ? 0 : userList.size();
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
            }
        }
        // The listener is registered on every successful message, not only ding messages, and
        // feeds the new list size into onAckUserUpdate.
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener);

    }

    private void onMessageError() {


    }


    private void onMessageInProgress() {


    }

    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> userList) {
            // userList is used without the null check that onMessageSuccess applies.
            onAckUserUpdate(userList.size());
        }
    };
}
