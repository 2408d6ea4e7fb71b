/*
 * Chat screen for one group. The group id comes from the "userId" argument, messages come from the
 * local EMClient conversation, and sending creates a group text message. refresh replaces the
 * adapter data with a fresh copy of the conversation and scrolls to the newest entry; it runs once
 * on open and again after each send. The toolbar shows the group name and opens
 * AnswerGroupInfoFragment for the same id.
 */
package com.branodex.zongjieclientandroid.ui.fragment.answer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackWithEMFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;

/**
 * 答疑群聊天：群里的消息，发送文字消息；右上角进入群信息
 */
public class AnswerDetailFragment extends AbsBaseBackWithEMFragment {

    private Toolbar toolbar;
    private RecyclerView recy;
    private EditText etMessage;

    /**
     * Group id used for the title, the conversation lookup, sending and the group-info page.
     */
    private String mGroupId;
    private BaseQuickAdapter<EMMessage, BaseViewHolder> mAdapter;

    /**
     * @param args chatType（2为群聊）和userId（群id）
     */
    public static AnswerDetailFragment newInstance(Bundle args) {
        AnswerDetailFragment fragment = new AnswerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_answer_detail;
    }

    @Override
    protected void initView(View view) {
        // Arguments must be set with a "userId" entry; the chatType entry is not read here.
        mGroupId = getArguments().getString("userId");
        toolbar = view.findViewById(R.id.toolbar);
        recy = view.findViewById(R.id.recy);
        etMessage = view.findViewById(R.id.et_message);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        initToolbarNav(toolbar);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
        // Falls back to the raw id when the group is not in the local group cache.
        setTitle(toolbar, group != null ? group.getGroupName() : mGroupId);
        setRightTv(toolbar, R.string.group_info);
        setRightClick(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AnswerGroupInfoFragment.newInstance(mGroupId));
            }
        });

        mAdapter = new BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.item_chat_message, new ArrayList<EMMessage>()) {
            @Override
            protected void convert(BaseViewHolder helper, EMMessage item) {
                helper.setText(R.id.tv_from, item.getFrom());
                // Each message must carry a text body; the cast fails for any other body type.
                helper.setText(R.id.tv_content, ((EMTextMessageBody) item.getBody()).getMessage());
                boolean send = item.direct() == EMMessage.Direct.SEND;
                ((LinearLayout) helper.getView(R.id.ll_message)).setGravity(send ? Gravity.END : Gravity.START);
                // The failure marker is visible only for messages whose status is FAIL.
                helper.setVisible(R.id.tv_fail, item.status() == EMMessage.Status.FAIL);
            }
        };
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(mGroupId, EMConversation.EMConversationType.GroupChat, true);
        // A copy is handed over so the adapter does not hold the conversation's own list.
        mAdapter.setNewData(new ArrayList<>(conversation.getAllMessages()));
        if (mAdapter.getItemCount() > 0) {
            // Scrolls to the newest message, which is last; skipped for an empty list, where
            // position -1 would be invalid.
            recy.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void send() {
        // Trimmed, so whitespace-only input sends nothing.
        String text = etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, mGroupId);
        // Marks the message as a group message so mGroupId is treated as a group rather than a
        // single user.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        etMessage.setText("");
        hideSoftKeyboard();
        // Reloads the list from the conversation after the send call, so it shows each message's
        // status as of that moment.
        refresh();
    }
}
