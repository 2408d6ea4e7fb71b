/*
 * Binds message rows with title, time, content, a read or unread marker and background, and a
 * delete checkbox shown only in editor mode. Selection lives on each Message, so setSelectAll and
 * setEditorMode change state and then redraw every row through notifyDataSetChanged, and convert
 * reads that state back on each bind. Taps on the checkbox and the main layout are reported as
 * child clicks to the adapter's listener.
 */
package com.branodex.zongjieclientandroid.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.Message;

import java.util.List;

/**
 * function 消息列表adapter
 */

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    private boolean isEditorMode = false;

    public MessageAdapter(int layoutResId, List<Message> data) {
        super(layoutResId, data);
    }

    /**
     * Redrawing all rows makes every checkbox appear or disappear at once.
     */
    public void setEditorMode(boolean isEditor){
        this.isEditorMode = isEditor;
        notifyDataSetChanged();
    }

    //全选操作
    public void setSelectAll(boolean isAllSelect){
        // Writes the flag into every Message rather than the views, so rows bound later still show
        // it; an empty list only triggers the refresh.
        if(isAllSelect){
            for(Message m:getData())
                m.setSelect(true);
        }else{
            for(Message m:getData())
                m.setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Message message) {

        if(baseViewHolder.getLayoutPosition() == 0){
            baseViewHolder.getView(R.id.top_bg).setVisibility(View.GONE);
        }else {
            baseViewHolder.getView(R.id.top_bg).setVisibility(View.GONE);
        }
        baseViewHolder.setText(R.id.tv_title, message.getTitle())
                .setText(R.id.tv_time, message.getCreateTime()).setText(R.id.tv_content, message.getContent());
        if (isEditorMode) {
            baseViewHolder.getView(R.id.cb_delete).setVisibility(View.VISIBLE);
            // Checked state comes from the model on each bind because holders are reused across
            // messages.
            if (message.isSelect()) {
                ((CheckBox) baseViewHolder.getView(R.id.cb_delete)).setChecked(true);
            } else {
                ((CheckBox) baseViewHolder.getView(R.id.cb_delete)).setChecked(false);
            }
        } else {
            baseViewHolder.getView(R.id.cb_delete).setVisibility(View.GONE);
        }
        // A positive read value marks the message read; zero or less shows the unread icon and
        // tinted background.
        if (message.getReaded() > 0) {
            baseViewHolder.setImageResource(R.id.new_flag_icon, R.drawable.message_item_read);
            baseViewHolder.getView(R.id.main_item_layout).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.white));
        } else {
            baseViewHolder.setImageResource(R.id.new_flag_icon, R.drawable.message_item_unread);
            baseViewHolder.getView(R.id.main_item_layout).setBackgroundColor(AzjApp.getInstance().getResources().getColor(R.color.color_f2f6ff));
        }
        baseViewHolder.getView(R.id.new_flag_icon).setVisibility(View.VISIBLE);
        baseViewHolder.addOnClickListener(R.id.cb_delete).addOnClickListener(R.id.msg_main_layout);
    }
}
