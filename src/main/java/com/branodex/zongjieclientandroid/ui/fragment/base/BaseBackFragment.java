/*
 * Shared base for swipe-back fragments that sets the swipe parallax offset once the activity
 * exists. It offers toolbar helpers that write into custom title_tv and right_tv TextViews.
 * Request errors become a log line plus a toast. Each resume and pause reports page start and end
 * to MobclickAgent. The toolbar helpers do nothing when the toolbar is null or lacks the expected
 * child view.
 */
package com.branodex.zongjieclientandroid.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.branodex.zongjieclientandroid.R;
import com.branodex.branodex_base.util.LogUtils;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseBackFragment extends SwipeBackFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied in onActivityCreated, so it is set once the hosting activity exists.
        setParallaxOffset(0.5f);
    }

    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to the hosting activity's back handling, so the navigation icon acts like
                // the system back key.
                _mActivity.onBackPressed();
            }
        });
    }

    protected void setTitle(Toolbar toolbar, int resId) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setText(resId);
            }
            // Blanks the built-in toolbar title so it does not show beside title_tv; this runs
            // even when title_tv is missing.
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

    protected void setRightTv(Toolbar toolbar, int resId) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.right_tv);
            if (titleTv != null) {
                titleTv.setText(resId);
                // The view is made visible along with its text, so right_tv shows once one of
                // these helpers has filled it.
                titleTv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setRightTv(Toolbar toolbar, String title) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.right_tv);
            if (titleTv != null) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setRightClick(Toolbar toolbar, View.OnClickListener mRightClickListener) {
        if (toolbar != null) {
            TextView rightTv = toolbar.findViewById(R.id.right_tv);
            // A null listener leaves any listener already on right_tv in place rather than
            // clearing it.
            if (rightTv != null && mRightClickListener != null) {
                rightTv.setOnClickListener(mRightClickListener);
            }
        }
    }



    /**
     * Logs under the runtime subclass's simple name and toasts errMsg; errCode appears only in the
     * log.
     */
    protected void handleDefaultRquestError(int errCode, String errMsg) {
        LogUtils.withTag(this.getClass().getSimpleName()).warn("onError code:" + errCode + ". message:" + errMsg);
        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime class's simple name, so each subclass is counted
        // separately; this start pairs with the end sent in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
