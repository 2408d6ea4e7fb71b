/*
 * Keeps a list of questions and answers for a list view and draws each entry with a role-based
 * name prefix and its text. appendQuestion places each answer right after the question it replies
 * to and that question's earlier answers, and trims the oldest entry once the list reaches
 * MXA_LENGTH. getView reads the same itemList by position and reuses row views through ViewHolder.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerex.sdk.module.QuestionEntity;
import com.branodex.zongjieclientandroid.R;

public class QuestionAdapter extends BAdapter<QuestionEntity> {
    private String flagNow;


    public QuestionAdapter(Context context) {
        super(context);
    }


    public void appendQuestion(QuestionEntity question) {
        int last = itemList.size();
        if (question.isAnswer()) {
            // 回答插在所属问题及其已有回答之后，找不到时放在末尾
            int lastQtnIndex = last;
            String replyId = question.getReplyId();
            // Scans from the end, so the first match is the newest related entry. Example: with
            // [Q1, A1 replying to Q1, Q2], a new answer A2 to Q1 stops at A1 (index 1) and is
            // inserted at index 2, giving [Q1, A1, A2, Q2].
            for (int i = last - 1; i >= 0; i--) {
                QuestionEntity questionEntity = itemList.get(i);
                String questionId = questionEntity.getId();
                if (questionId.equals(replyId) || (!TextUtils.isEmpty(questionEntity.getReplyId()) && questionEntity.getReplyId().equals(replyId))) {
                    lastQtnIndex = i + 1;
                    break;
                }
            }
            itemList.add(lastQtnIndex, question);
        } else {
            itemList.add(question);
        }
        // Only one entry is dropped per call, the oldest at index 0, and release is called on it
        // after it leaves the list.
        if (itemList.size() >= MXA_LENGTH) {
            QuestionEntity qtn = itemList.remove(0);
            qtn.release();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row inflates the layout and keeps its ViewHolder in the view tag; a recycled row
        // reads the holder back from that tag.
        if (convertView == null) {
            view = loadView(R.layout.question_item_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        QuestionEntity item = itemList.get(position);
        boolean isAnswer = item.isAnswer();

        // Answers show the spacer view and a white background; questions hide the spacer and keep
        // a transparent background.
        if (!isAnswer) {
            holder.emptyView.setVisibility(View.GONE);
            holder.msgMainLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.msgMainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        flagNow = item.getSn();
        String role = item.getRole();
        String identifyContent = "";
        // Role "admin" gets the highlight colour and the teacher prefix, "spadmin" the highlight
        // colour and the assistant prefix, and any other role grey with no prefix. The nickname,
        // if present, and then ": " follow, so an admin named Li reads as the teacher text, then
        // "Li: ".
        if (role.equals("user")) {//普通用户
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.c999));
        } else if (role.equals("admin")) {//老师身份
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_ff6d41));
            identifyContent += view.getContext().getResources().getString(R.string.teacher);
        } else if (role.equals("spadmin")) {//助教身份
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_ff6d41));
            identifyContent += view.getContext().getResources().getString(R.string.assistants);
        } else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.c999));
        }

        String nickname = item.getNickname();

        if (nickname != null & !TextUtils.isEmpty(nickname)) {
            identifyContent += nickname;
        }
        identifyContent += ": ";
        holder.nameTv.setText(identifyContent);

        String content = item.getContent();
        if (content != null & !TextUtils.isEmpty(content)) {
            holder.contentTv.setText(content);
        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.identity)
        TextView identityTv;
        @BindView(R.id.name)
        TextView nameTv;
        @BindView(R.id.content)
        TextView contentTv;
        @BindView(R.id.question_num)
        TextView questionNum;
        @BindView(R.id.divider)
        View dividLine;
        @BindView(R.id.empty_view)
        View emptyView;
        @BindView(R.id.msg_main_layout)
        View msgMainLayout;

        /**
         * bind fills the fields above through QuestionAdapter$ViewHolder_ViewBinding, so every
         * listed id must exist in question_item_layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
