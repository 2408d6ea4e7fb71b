package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.MessageRefreshEvent;
import com.branodex.zongjieclientandroid.event.UpdateUserInfoEvent;
import com.branodex.zongjieclientandroid.event.UpgradeInfoEvent;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.manager.UpgradeManager;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.MsgUnReadResponse;
import com.branodex.zongjieclientandroid.model.response.UserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.PlayOfflineCacheActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChooseCourseFragment;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.branodex.zongjieclientandroid.util.StringUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SettingFragment extends AbsBaseBackFragment {

    @BindView(R.id.cl_header)
    ConstraintLayout clHeader;
    @BindView(R.id.cl_my_task)
    ConstraintLayout clTask;
    @BindView(R.id.cl_notification)
    ConstraintLayout clNotification;
    @BindView(R.id.cl_play_download)
    ConstraintLayout clPlayDownload;
    @BindView(R.id.cl_feedback)
    ConstraintLayout clFeedback;
    @BindView(R.id.cl_v5chat)
    ConstraintLayout clV5chat;
    @BindView(R.id.cl_passport)
    ConstraintLayout clPassport;
    @BindView(R.id.cl_upgrade)
    ConstraintLayout clUpgrade;
    @BindView(R.id.cl_study_level)
    ConstraintLayout clStudyLevel;
    @BindView(R.id.cl_logout)
    ConstraintLayout clLogout;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_upgrade)
    TextView tvUpgrade;
    @BindView(R.id.tv_play_download)
    TextView tvPlayDownload;
    @BindView(R.id.tv_v5chat)
    TextView tvV5chat;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.iv_notification)
    ImageView ivNotification;
    @BindView(R.id.iv_play_download)
    ImageView ivPlayDownload;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.iv_v5chat)
    ImageView ivV5chat;
    @BindView(R.id.iv_passport)
    ImageView ivPassport;
    @BindView(R.id.iv_upgrade)
    ImageView ivUpgrade;
    @BindView(R.id.iv_logout)
    ImageView ivLogout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_study_level)
    ImageView ivStudyLevel;
    @BindView(R.id.fl_container)
    LinearLayout flContainer;
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());
    private UserInfo mUserInfo;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar, R.string.mine);
        tvUpgrade.setText(String.format(getResources().getString(R.string.current_version), AppInfoUtil.getAppVersionName()));
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initUser();
    }

    private void initUser() {
        // 刷新用户信息
        NetworkManager.getInstance().getUserService()
                .getUserInfo()
                .enqueue(new MyCallback<UserInfoResponse>(this) {

                    @Override
                    public void onSucc(UserInfoResponse response) {
                        mUserInfo = response.getData();
                        UserModel.getInstance().setUserInfo(mUserInfo);
                        SpUtil.saveString(SpUtil.SP_USER_INFO, new Gson().toJson(mUserInfo));
                        String nickName = response.getData().getNickname();
                        String headUrl = response.getData().getAvatarUrl();
                        tvHeader.setText(nickName);
                        GlideImageLoader.create(ivHeader).loadCircleImage(headUrl, R.drawable.my_icon_default);
                        initV5Chat(mUserInfo);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                });
    }

    private void initMsgCount() {
        String loginToken = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        if (!TextUtils.isEmpty(loginToken)) {
            NetworkManager.getInstance().getMessageService()
                    .getUnreadCount(loginToken)
                    .enqueue(new MyCallback<MsgUnReadResponse>(this) {
                        @Override
                        public void onSucc(MsgUnReadResponse response) {
                            logger.info("msg count : " + response.getData());
                            if (response.getData() > 0) {
                                ivNotification.setImageResource(R.drawable.setting_icon_notify_new);
                            } else {
                                ivNotification.setImageResource(R.drawable.setting_icon_notify);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            logger.warn("getUnreadCount failed" + msg);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusUtils.isRegistered(this))
            EventBusUtils.unregister(this);
    }

    @OnClick({R.id.cl_header, R.id.cl_my_order, R.id.cl_my_coupon, R.id.cl_my_task, R.id.cl_notification, R.id.cl_play_download, R.id.cl_feedback, R.id.cl_v5chat, R.id.cl_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_header:
                ((MainFragment) getParentFragment()).startBrotherFragment(MyInformationFragment.newInstance());
                break;
            case R.id.cl_my_order://我的订单
                ((MainFragment) getParentFragment()).startBrotherFragment(CommonWebFragment.newInstance(NetworkManager.getH5OrderListPage()));
                break;
            case R.id.cl_my_coupon://优惠券
                ((MainFragment) getParentFragment()).startBrotherFragment(CommonWebFragment.newInstance(NetworkManager.getH5CouponListPage()));
                break;
            case R.id.cl_my_task:
                ((MainFragment) getParentFragment()).startBrotherFragment(ChooseCourseFragment.newInstance());
                break;
            case R.id.cl_notification://通知
                ((MainFragment) getParentFragment()).startBrotherFragment(MessageFragment.newInstance());
                break;
            case R.id.cl_play_download://视频离线缓存
                {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PlayOfflineCacheActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cl_feedback://意见反馈
                ((MainFragment) getParentFragment()).startBrotherFragment(FeedbackFragment.newInstance(StringUtils.getString(getContext(), R.string.feedback)));
                break;
            case R.id.cl_upgrade://检查新版本
                UpgradeManager.checkAndNotify(_mActivity, true);
                break;
            case R.id.cl_v5chat://在线客服
                startV5Chat();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeInfoEvent(UpgradeInfoEvent event) {
        tvUpgrade.setText(String.format(getResources().getString(R.string.has_new_version), AppInfoUtil.getAppVersionName()));
        tvUpgrade.setTextColor(Color.RED);
    }

    private void startV5Chat() {
        if (mUserInfo != null) {
            initV5ChatAndStart(mUserInfo);
        } else {
            NetworkManager.getInstance().getUserService()
                    .getUserInfo()
                    .enqueue(new MyCallback<UserInfoResponse>(this) {

                        @Override
                        public void onSucc(UserInfoResponse response) {
                            mUserInfo = response.getData();
                            initV5ChatAndStart(mUserInfo);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastManager.getInstance(getContext()).showText(msg);
                        }
                    });

        }
    }

    private void initV5ChatAndStart(UserInfo userInfo) {
        initV5Chat(userInfo);
        startChatActivity();
    }

    private void initV5Chat(UserInfo userInfo) {
        V5ClientConfig config = V5ClientConfig.getInstance(getContext());
        V5ClientConfig.USE_HTTPS = true;
        V5ClientConfig.SOCKET_TIMEOUT = 20000;
        config.setHeartBeatEnable(true);
        config.setHeartBeatTime(30000);
        config.setShowLog(false);
        config.setLogLevel(4);
        config.setNickname(userInfo.getNickname());                                   // 用户姓名
        config.setGender(userInfo.getSex());                                          // 用户性别
        config.setAvatar(userInfo.getAvatarUrl());  // 用户头像地址
        config.setVip(0);
        config.setUid(String.valueOf(userInfo.getId()));                    // 自定义用户Id
    }

    private void startChatActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("numOfMessagesOnRefresh", 10);
        bundle.putInt("numOfMessagesOnOpen", 10);
        bundle.putBoolean("enableVoice", true);
        bundle.putBoolean("showAvatar", true);
        bundle.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeDefault.ordinal());
        V5ClientAgent.getInstance()
                .startV5ChatActivityWithBundle(AzjApp.getInstance().getApplicationContext(), bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        initUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageRefreshEvent event) {
        initMsgCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBusUtils.isRegistered(this))
            EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBusUtils.isRegistered(this))
            EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initMsgCount();
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_setting;
    }

}
