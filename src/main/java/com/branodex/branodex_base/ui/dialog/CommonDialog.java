/*
 * Shows a confirm dialog with a message and OK and cancel buttons. The constructor sets the layout
 * without a title bar, makes the window background transparent and sizes the window from the
 * screen width. Both buttons share one handler that dismisses the dialog first and then tells the
 * listener whether OK was pressed.
 */
package com.branodex.branodex_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branodex.branodex_base.R;

/**
 * 通用确认对话框：一段提示文字，确定/取消两个按钮，点击后先关闭再回调
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private final DialogClickListener mListener;
    /**
     * Kept so that setSubmitText can relabel the OK button after construction.
     */
    private final TextView mSubmitTv;

    public CommonDialog(Context context, String message, DialogClickListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_common_dialog_message)).setText(message);
        mSubmitTv = findViewById(R.id.tv_common_dialog_ok);
        mSubmitTv.setOnClickListener(this);
        findViewById(R.id.tv_common_dialog_cancel).setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 宽度占屏幕的80%
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080-pixel-wide screen gives 864 pixels, and the cast drops any fraction.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /** 修改确定按钮的文字 **/
    public void setSubmitText(String text) {
        mSubmitTv.setText(text);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener may be null, and the dialog still closes.
        if (mListener != null) {
            // Any clicked view other than the OK button, which here means cancel, reports confirm
            // as false.
            mListener.onClick(this, v.getId() == R.id.tv_common_dialog_ok);
        }
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
