/*
 * Shows a two-button confirm box whose texts travel in the fragment arguments, so they survive
 * recreation; the confirm listener is a plain field set after newInstance. onCreate drops the
 * title bar, onCreateView fills the dialog_alert layout from the arguments and wires both buttons,
 * and onStart sets the window to 80% of the screen width. Either button closes the dialog; only
 * confirm then calls the listener.
 */
package com.branodex.zongjieclientandroid.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.R;

/**
 * 两个按钮的提示框：确定时先关闭再回调onConfirm，取消只关闭
 */
public class AlertDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_BTN_TEXT = "btn_text";
    private static final String ARG_CANCEL_TEXT = "cancel_text";

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null until set again,
     * and confirm then only closes the box.
     */
    private AlertDialogListener mListener;

    public static AlertDialogFragment newInstance(String title, String content) {
        // Null button texts leave the labels the layout itself defines.
        return newInstance(title, content, null, null);
    }

    public static AlertDialogFragment newInstance(String title, String content, String btnText, String cancelText) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_BTN_TEXT, btnText);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertDialogListener(AlertDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built; setting it after the dialog exists has no
        // effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        // Falls back to an empty Bundle so the getString calls below return null instead of
        // failing when no arguments were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView titleTv = view.findViewById(R.id.tv_alert_title);
        String title = args.getString(ARG_TITLE);
        // 标题为空时隐藏
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        ((TextView) view.findViewById(R.id.tv_alert_content)).setText(args.getString(ARG_CONTENT));

        TextView okTv = view.findViewById(R.id.tv_alert_ok);
        TextView cancelTv = view.findViewById(R.id.tv_alert_cancel);
        // An empty or missing label keeps the layout's default text; for example,
        // newInstance("Tip", "Delete?") keeps both default button labels.
        if (!TextUtils.isEmpty(args.getString(ARG_BTN_TEXT))) {
            okTv.setText(args.getString(ARG_BTN_TEXT));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_CANCEL_TEXT))) {
            cancelTv.setText(args.getString(ARG_CANCEL_TEXT));
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss means the dismiss does not throw if the host state is
                // already saved; the listener runs after the box is closed.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null here, so the window is looked up with a check. For example, a
        // 1080-pixel-wide screen gives an 864-pixel dialog whose height follows the content.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // 宽度占屏幕的80%
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Callback for the confirm button only; cancel has no callback.
     */
    public interface AlertDialogListener {
        void onConfirm();
    }
}
