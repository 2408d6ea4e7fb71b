/*
 * Registers each activity with EventBus while it is resumed. An expired-login ResultEvent, handled
 * on the main thread, then clears the stored user and opens the login screen. registeredOnResume
 * records whether this class did the registering, so onPause leaves any earlier subclass
 * registration in place. The class also provides toolbar title helpers that write into a custom
 * title view, and a default request-error handler.
 */
package com.branodex.zongjieclientandroid.ui;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.branodex.branodex_base.net.ResultEvent;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.util.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 所有页面的基类：可右滑返回，显示期间处理登录失效
 */
public class BaseActivity extends SwipeBackActivity {

    /**
     * Set after super.onDestroy, so callbacks that arrive late can check isDestroy before touching
     * views.
     */
    protected boolean isDestroy;
    /** 只注销这里注册的；子类在onCreate自己注册的要一直收到事件（如在后台时的微信授权、关闭作业页） **/
    private boolean registeredOnResume;

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the activity is already registered, which keeps the same subscriber from
        // being registered twice.
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
            registeredOnResume = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registeredOnResume) {
            EventBusUtils.unregister(this);
            registeredOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * 登录失效：清除登录信息，回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpire(ResultEvent event) {
        // The stored login is cleared before navigating, so the login screen starts with no user.
        UserModel.getInstance().reset();
        // An empty message skips the toast but still goes to login.
        if (!TextUtils.isEmpty(event.message)) {
            ToastManager.getInstance(getApplicationContext()).showText(event.message);
        }
        ActivityUtil.jumpToLoginActivity(this);
    }

    protected void setTitle(Toolbar toolbar, int resId) {
        if (toolbar != null) {
            TextView titleTv = toolbar.findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setText(resId);
            }
            // Clears the Toolbar's own title so only title_tv shows text; a layout without
            // title_tv shows no title at all.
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
        LogUtils.withTag(getClass().getSimpleName()).warn("onError code:" + errCode + ". message:" + errMsg);
        // The raw server message is shown as is; errCode only goes to the log.
        ToastManager.getInstance(this).showText(errMsg);
    }
}
