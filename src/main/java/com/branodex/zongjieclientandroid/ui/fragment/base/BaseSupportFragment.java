/*
 * Base for fragments without swipe-back that repeats the title and request-error helpers of the
 * swipe-back base. setTitle writes into the toolbar's title_tv and blanks the built-in title.
 * handleDefaultRquestError logs the code and message and toasts the message. It adds no page
 * tracking or back navigation.
 */
package com.branodex.zongjieclientandroid.ui.fragment.base;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.zongjieclientandroid.R;
import com.branodex.branodex_base.util.LogUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseSupportFragment extends SupportFragment {

    protected void setTitle(Toolbar toolbar, int resId) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setText(resId);
            }
            // Runs even when title_tv is absent, so the built-in title is always cleared for a
            // non-null toolbar.
            toolbar.setTitle("");
        }
    }

    protected void setTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setText(title);
            }
            toolbar.setTitle("");
        }
    }

    protected void handleDefaultRquestError(int errCode, String errMsg) {
        LogUtils.withTag(this.getClass().getSimpleName()).warn("onError code:" + errCode + ". message:" + errMsg);
        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

}
