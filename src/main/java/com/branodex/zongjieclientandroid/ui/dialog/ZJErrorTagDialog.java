/*
 * Asks for a new error-tag name in a ZJBaseDialog whose content is the dialog_error_tag layout.
 * The done button reads and trims the text, closes the box, then passes the name to the listener;
 * cancel just closes.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.branodex.zongjieclientandroid.R;

/**
 * 新建错题标签：输入标签名，点完成后关闭并回调名字（去掉首尾空格，可能为空）
 */
public class ZJErrorTagDialog extends ZJBaseDialog {
    private EditText etName;
    /**
     * Plain field that is not restored if the dialog is recreated; without it, the done button
     * only closes the box.
     */
    private OnDoneListener mOnDoneListener;

    @Override
    protected int addContentLayout() {
        // Content layout for this box; its views are wired in initContentView.
        return R.layout.dialog_error_tag;
    }

    @Override
    protected void initContentView(View v) {
        etName = v.findViewById(R.id.et_tag_name);
        v.findViewById(R.id.tv_tag_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed here, so "  a  " becomes "a", and a blank entry reaches the listener as
                // an empty string.
                String name = etName.getText().toString().trim();
                // Allowing state loss keeps the dismiss from throwing after the host state has
                // been saved.
                dismissAllowingStateLoss();
                if (mOnDoneListener != null) {
                    mOnDoneListener.onDone(name);
                }
            }
        });
        v.findViewById(R.id.tv_tag_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    public void setOnDoneListener(OnDoneListener listener) {
        mOnDoneListener = listener;
    }

    public interface OnDoneListener {
        void onDone(String name);
    }
}
