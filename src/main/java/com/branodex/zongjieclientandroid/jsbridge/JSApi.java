/*
 * Bridge whose @JavascriptInterface methods are called from a WebView page. Each method casts its
 * Object argument to a String or JSONObject, then does one of three things: forwards it to a
 * callback supplied by the screen, returns a local value, or opens a native screen. The host
 * registers callbacks through the setters, and any callback still null turns its bridge call into
 * a no-op. callNavPage routes on the "page" key to private helpers that start activities from
 * mContext, push fragments through the MainFragment parent of mFragment, or post EventBus events;
 * several of these first fetch a token or user info asynchronously. mUserInfo caches the profile
 * so later chat requests skip that fetch.
 */
package com.branodex.zongjieclientandroid.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;
import com.branodex.branodex_base.net.ResultEvent;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.StartMyCourseEvent;
import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.response.LiveAccessResponse;
import com.branodex.zongjieclientandroid.model.response.UserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.LiveNativeActivity;
import com.branodex.zongjieclientandroid.ui.MyClassDetailActvity;
import com.branodex.zongjieclientandroid.ui.PlaybackNativeActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.MyClassDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.MyOrderListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.OrderDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddressFragment;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.branodex.zongjieclientandroid.util.UIThreadUtil;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;

/**
 * JavaScript API
 */

public class JSApi {
    public static final String JS_METHOD_PAY_RET = "payResult";
    public static final String JS_METHOD_SELECT_ADDRESS = "selectAddress";
    public static final String JS_METHOD_SELECT_GRADE = "selectGrade";
    public static final String JS_METHOD_HANDLE_BACK = "handleBack";
    public static final String JS_METHOD_HANDLE_PAPER_TAKE_PHOTO = "handlePaperTakePhoto";


    private LogUtils logger = LogUtils.withTag(JSApi.class.getSimpleName());

    /**
     * Used to start the live and playback activities and to show toasts; it stays null after the
     * no-arg constructor.
     */
    private Context mContext;
    /**
     * Its parent is checked for MainFragment when pushing order, course and address screens; set
     * it through setFragment before the page asks for those screens.
     */
    private SupportFragment mFragment;
    /**
     * Cached profile for the customer-service chat; only the first successful fetch in startV5Chat
     * fills it, and nothing clears it.
     */
    private UserInfo mUserInfo;

    /**
     * Each callback stays null until its setter runs; until then the matching bridge method skips
     * the forwarding step.
     */
    private SetBarTitleCallback mSetBarTitleCallback;
    private OpenNewLinkCallback mOpenNewLinkCallback;
    private BarBackCallback mBarBackCallback;
    private BarRightBtnCallback mBarRightBtnCallback;
    private InitGradeCallback mInitGradeCallback;
    private SetPullRefreshCallback mSetPullRefreshCallback;
    private PayCallback mPayCallback;
    private ShareCallback mShareCallback;
    private PaperTakePhotoCallback mPaperTakePhotoCallback;
    private CloseSlideBackCallback mCloseSlideBackCallback;

    /**
     * Leaves mContext null, so gotoLivePage and gotoPlaybackPage only log an error when the page
     * requests them.
     */
    public JSApi() {
    }

    public JSApi(Context context) {
        mContext = context;
    }

    public void setFragment(SupportFragment fragment) {
        mFragment = fragment;
    }

    public void setOpenNewLinkCallback(OpenNewLinkCallback callback) {
        mOpenNewLinkCallback = callback;
    }

    public void setSetBarTitleCallback(SetBarTitleCallback callback) {
        mSetBarTitleCallback = callback;
    }

    public void setBarBackCallback(BarBackCallback callback) {
        mBarBackCallback = callback;
    }

    public void setBarRightBtnCallback(BarRightBtnCallback callback) {
        mBarRightBtnCallback = callback;
    }

    public void setInitGradeCallback(InitGradeCallback callback) {
        mInitGradeCallback = callback;
    }

    public void setSetPullRefreshCallback(SetPullRefreshCallback callback) {
        mSetPullRefreshCallback = callback;
    }

    public void setPayCallback(PayCallback callback) {
        mPayCallback = callback;
    }

    public void setShareCallback(ShareCallback callback) {
        mShareCallback = callback;
    }

    public void setPaperTakePhotoCallback(PaperTakePhotoCallback callback) {
        mPaperTakePhotoCallback = callback;
    }

    public void setCloseSlideBackCallback(CloseSlideBackCallback callback) {
        mCloseSlideBackCallback = callback;
    }

    /**
     * The argument must be a String, otherwise the cast throws ClassCastException; the URL reaches
     * OpenNewLinkCallback unchanged.
     */
    @JavascriptInterface
    public void openNewLink(Object object) {
        String url = (String) object;
        logger.info("openNewLink " + url);
        if (mOpenNewLinkCallback != null) {
            mOpenNewLinkCallback.open(url);
        }
    }

    /**
     * Same pattern as openNewLink: the String title goes to SetBarTitleCallback, and without one
     * only the log line runs.
     */
    @JavascriptInterface
    public void setBarTitle(Object object) {
        String title = (String) object;
        logger.info("setBarTitle " + title);
        if (mSetBarTitleCallback != null) {
            mSetBarTitleCallback.setTitle(title);
        }
    }

    /**
     * The argument is ignored; only a registered BarBackCallback reacts, through call().
     */
    @JavascriptInterface
    public void callBarBack(Object object) {
        logger.info("callBarBack");
        if (mBarBackCallback != null) {
            mBarBackCallback.call();
        }
    }

    /**
     * Expects a JSONObject; the whole object, not selected fields, is handed to
     * BarRightBtnCallback.
     */
    @JavascriptInterface
    public void setBarRightBtn(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        logger.info("setBarRightBtn " + jsonObject.toString());
        if (mBarRightBtnCallback != null) {
            mBarRightBtnCallback.call(jsonObject);
        }
    }

    /**
     * Passes the JSONObject to InitGradeCallback without reading any of its keys.
     */
    @JavascriptInterface
    public void setGradeList(Object object) {
        JSONObject data = (JSONObject) object;
        logger.info("setGradeList " + data.toString());
        if (mInitGradeCallback != null) {
            mInitGradeCallback.call(data);
        }
    }

    @JavascriptInterface
    public void setPullEnable(Object object) {
        JSONObject data = (JSONObject) object;
        // optBoolean yields false when "enable" is missing or not boolean-like, so {"enable":true}
        // turns pull-to-refresh on while {} turns it off.
        boolean enable = data.optBoolean("enable");
        logger.info("setPullEnable " + enable);
        if (mSetPullRefreshCallback != null) {
            mSetPullRefreshCallback.setEnable(enable);
        }
    }

    /**
     * Reads the stored login token; null is mapped to "" so the page always receives a string.
     */
    @JavascriptInterface
    public String getToken(Object object) {
        logger.info("getToken");
        String token = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        return token == null ? "" : token;
    }

    /**
     * Converts the version code from AppInfoUtil to a String for the page; the argument is
     * ignored.
     */
    @JavascriptInterface
    public String getVersionCode(Object object) {
        return String.valueOf(AppInfoUtil.getAppVersionCode());
    }

    /**
     * Forwards the payment parameters untouched to PayCallback, with no logging.
     */
    @JavascriptInterface
    public void callNavPay(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        if (mPayCallback != null) {
            mPayCallback.pay(jsonObject);
        }
    }

    /**
     * Logs, then hands the share data unchanged to ShareCallback.
     */
    @JavascriptInterface
    public void callNavShare(Object object) {
        logger.info("callNavShare");
        JSONObject jsonObject = (JSONObject) object;
        if (mShareCallback != null) {
            mShareCallback.share(jsonObject);
        }
    }

    /**
     * Dispatches on the "page" string. A missing key gives "" from optString, which matches no
     * branch, so unknown pages are ignored. Live and playback pages use mContext, while order,
     * address and course pages use mFragment.
     */
    @JavascriptInterface
    public void callNavPage(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        logger.info("callNavPage " + jsonObject.toString());
        String page = jsonObject.optString("page");
        if ("page_live".equals(page)) {
            // Ids come from optInt, so an absent id is sent as 0; live_course_id becomes "" when
            // missing.
            JSONObject params = jsonObject.optJSONObject("params");
            gotoLivePage(mContext, params.optInt("period_id"),params.optInt("product_id"),params.optInt("course_id"),params.optString("live_course_id"));
        } else if ("page_play_back".equals(page)) {
            // Reads the same fields as page_live, but the helper requests a PLAY_BACK token and
            // opens PlaybackNativeActivity.
            JSONObject params = jsonObject.optJSONObject("params");
            gotoPlaybackPage(mContext, params.optInt("period_id"),params.optInt("product_id"),params.optInt("course_id"),params.optString("live_course_id"));
        } else if ("page_my_order_list".equals(page)) {
            gotoMyOrderList(mFragment);
        } else if ("page_order_detail".equals(page)) {
            // A missing order_id becomes "" and is still passed on.
            gotoMyOrderDetail(mFragment, jsonObject.optJSONObject("params").optString("order_id"));
        } else if ("page_my_address".equals(page)) {
            gotoMyAddress(mFragment);
        } else if ("page_my_course".equals(page)) {
            // Navigates nowhere directly: a StartMyCourseEvent is posted for an EventBus
            // subscriber to act on.
            EventBusUtils.post(new StartMyCourseEvent());
        } else if ("page_my_course_detail".equals(page)) {
            JSONObject params = jsonObject.optJSONObject("params");
            // The ids are passed as course, class, product, matching the parameter order of
            // gotoMyCourseDetail.
            gotoMyCourseDetail(mFragment, params.optInt("course_id"), params.optInt("class_id"), params.optInt("product_id"));
        } else if ("play_video_free".equals(page)) {
            // params may be null here, and gotoPlayFreePage then opens nothing.
            gotoPlayFreePage(mContext, jsonObject.optJSONObject("params"));
        } else if ("page_v5_service".equals(page)) {
            // Opens the V5 customer-service chat, fetching the user profile first if none is
            // cached.
            startV5Chat();
        }
    }

    /**
     * The message is captured as final so the anonymous Runnable can read it; the toast is shown
     * when UIThreadUtil.run executes that Runnable.
     */
    @JavascriptInterface
    public void showToast(Object object) {
        final String message = (String) object;
        UIThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance(mContext).showText(message);
            }
        });
    }

    /**
     * Posts a ResultEvent whose message says the login has expired and the user must log in again;
     * the argument is ignored and subscribers decide what to do.
     */
    @JavascriptInterface
    public void tokenExpire(Object object) {
        ResultEvent event = new ResultEvent();
        event.message = "登录已经失效，请重新登录";
        EventBusUtils.post(event);
    }

    /**
     * Differs from callBarBack: it calls isWebHandleBack() on the same BarBackCallback instead of
     * call().
     */
    @JavascriptInterface
    public void webHandleBack(Object object) {
        if (mBarBackCallback != null) {
            mBarBackCallback.isWebHandleBack();
        }
    }

    /**
     * Ignores its argument and only triggers PaperTakePhotoCallback.paperTake().
     */
    @JavascriptInterface
    public void paperTakePhoto(Object object) {
        if (mPaperTakePhotoCallback != null)
            mPaperTakePhotoCallback.paperTake();
    }

    @JavascriptInterface
    public void isCloseSlideBack(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        if (mCloseSlideBackCallback != null) {
            // Only isSlideBack == 1 gives true: 1 passes true, while 0, 2 or a missing key (optInt
            // default 0) pass false.
            mCloseSlideBackCallback.back(jsonObject.optInt("isSlideBack") == 1);
        }
    }

    /**
     * Starts a player with a token supplied by the page itself, making no network request. A null
     * object, or a ptype other than LIVE or PLAY_BACK, opens nothing.
     */
    private void gotoPlayFreePage(Context context, JSONObject object) {
        if (object != null) {
            int pType = object.optInt("ptype");
            if (pType == Constant.PlayType.LIVE) {
                String token = object.optString("access_token");
                Intent intent = new Intent(context, LiveNativeActivity.class);
                intent.putExtra("token", token);
                // The free live player gets an empty id, whereas gotoLivePage passes the real live
                // course id.
                intent.putExtra("id", "");
                intent.putExtra("type", Constant.PlayType.LIVE);
                context.startActivity(intent);
            } else if (pType == Constant.PlayType.PLAY_BACK) {
                String token = object.optString("access_token");
                // The key here is camelCase liveCourseId, unlike the live_course_id that
                // callNavPage reads.
                String liveCourseId = object.optString("liveCourseId");
                String periodTitle = object.optString("period_title");
                if (periodTitle == null) {
                    periodTitle = "";
                }
                //回放
                Intent intent = new Intent(context, PlaybackNativeActivity.class);
                intent.putExtra("token", token);
                intent.putExtra("extra_period_title", periodTitle);
                intent.putExtra("type", Constant.PlayType.PLAY_BACK);
                intent.putExtra("id", liveCourseId);
                intent.putExtra("extra_teacher", "");
                context.startActivity(intent);
            }
        }
    }

    /**
     * Asynchronously requests a LIVE access token for the period, product and course, then opens
     * LiveNativeActivity with that token. The captured context is used only when the reply
     * arrives.
     */
    private void gotoLivePage(final Context context, int periodId, int productId, int courseId, final String liveCourseId) {
        if (context != null) {
            NetworkManager.getInstance().getLiveService().getLiveAccessV3(periodId, productId, courseId, Constant.PlayType.LIVE).enqueue(new MyCallback<LiveAccessResponse>() {
                @Override
                public void onSucc(LiveAccessResponse response) {
                    String access_token = response.getData().getAccess_token();
                    Intent intent = new Intent(context, LiveNativeActivity.class);
                    intent.putExtra("token", access_token);
                    intent.putExtra("id", liveCourseId);
                    intent.putExtra("type", Constant.PlayType.LIVE);
                    context.startActivity(intent);
                }

                // Failures are swallowed: no screen opens and nothing is shown to the user.
                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        } else {
            logger.error("context is null. so nothing to do.");
        }
    }

    /**
     * Mirrors gotoLivePage for PLAY_BACK. It sends an empty teacher extra and no period title,
     * unlike the free playback path.
     */
    private void gotoPlaybackPage(final Context context, int periodId, int productId, int courseId, final String liveCourseId) {
        if (context != null) {
            NetworkManager.getInstance().getLiveService().getLiveAccessV3(periodId, productId, courseId, Constant.PlayType.PLAY_BACK).enqueue(new MyCallback<LiveAccessResponse>() {
                @Override
                public void onSucc(LiveAccessResponse response) {
                    String access_token = response.getData().getAccess_token();
                    Intent intent = new Intent(context, PlaybackNativeActivity.class);
                    intent.putExtra("token", access_token);
                    intent.putExtra("type", Constant.PlayType.PLAY_BACK);
                    intent.putExtra("id", liveCourseId);
                    intent.putExtra("extra_teacher", "");
                    context.startActivity(intent);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        } else {
            logger.error("context is null. so nothing to do.");
        }
    }

    /**
     * Pushes the order list only when the parent of the fragment is a MainFragment; any other
     * parent does nothing and logs nothing.
     */
    private void gotoMyOrderList(SupportFragment fragment) {
        if (fragment != null) {
            if (fragment.getParentFragment() instanceof MainFragment) {
                ((MainFragment) fragment.getParentFragment()).startBrotherFragment(MyOrderListFragment.newInstance());
            }
        } else {
            logger.error("fragment is null. so nothing to do.");
        }
    }

    /**
     * The order id travels in the Bundle under extra_order_id; pushing the screen needs the same
     * MainFragment parent as gotoMyOrderList.
     */
    private void gotoMyOrderDetail(SupportFragment fragment, String orderId) {
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_order_id", orderId);
            if (fragment.getParentFragment() instanceof MainFragment) {
                ((MainFragment) fragment.getParentFragment()).startBrotherFragment(OrderDetailFragment.newInstance(bundle));
            }
        } else {
            logger.error("fragment is null. so nothing to do.");
        }
    }

    /**
     * Takes one of two routes. Under a MainFragment parent, the ids are packed into a MyClass,
     * wrapped, and serialized with Gson into the my_class string. Otherwise MyClassDetailActvity
     * starts with the ids as separate extras and tab index 0.
     */
    private void gotoMyCourseDetail(SupportFragment fragment, Integer courseId, Integer classId, Integer productId) {
        if (fragment != null) {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            MyClassWrapper wrapper = new MyClassWrapper();
            MyClass myClass = new MyClass();
            myClass.setCourseId(courseId);
            myClass.setId(classId);
            myClass.setProductId(productId);
            wrapper.setMyClass(myClass);
            // The Bundle is built before the parent check, so the activity route builds it and
            // then discards it.
            bundle.putString("my_class", gson.toJson(wrapper));
            if (fragment.getParentFragment() instanceof MainFragment) {
                ((MainFragment) fragment.getParentFragment()).startBrotherFragment(MyClassDetailFragment.newInstance(bundle));
            } else {
                // Uses mFragment rather than the fragment parameter; callNavPage passes mFragment,
                // so on that path both are the same object.
                Intent intent = new Intent(mFragment.getContext(), MyClassDetailActvity.class);
                intent.putExtra("extra_class_id", classId);
                intent.putExtra("extra_product_id", productId);
                intent.putExtra("extra_course_id", courseId);
                intent.putExtra("extra_tab_index", 0);
                mFragment.startActivity(intent);
            }
        } else {
            logger.error("fragment is null. so nothing to do.");
        }
    }

    /**
     * Fetches fresh user info on every call, with no caching unlike startV5Chat. It then opens
     * AddressFragment in select mode through startForResult, so the choice returns to this
     * fragment under REQ_SELECT_ADDRESS.
     */
    private void gotoMyAddress(final SupportFragment fragment) {
        if (fragment != null) {
            NetworkManager.getInstance().getUserService().getUserInfo().enqueue(new MyCallback<UserInfoResponse>() {
                @Override
                public void onSucc(UserInfoResponse response) {
                    UserInfo userInfo = response.getData();
                    Bundle bundle = new Bundle();
                    // The UserInfo travels as a Gson JSON string under user_info, together with
                    // the select-mode flag.
                    bundle.putString("user_info", new Gson().toJson(userInfo));
                    bundle.putInt(AddressFragment.EXTRA_MODE, AddressFragment.MODE_SELECT);
                    fragment.startForResult(AddressFragment.newInstance(bundle), Constant.ActivityOrFragmentRequestCode.REQ_SELECT_ADDRESS);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On failure, the server's error message is toasted using the fragment's
                    // context.
                    ToastManager.getInstance(fragment.getContext()).showText(errorMessage);
                }
            });
        } else {
            logger.error("fragment is null. so nothing to do.");
        }
    }

    /**
     * The first call fetches the profile and caches it in mUserInfo. A failed fetch leaves
     * mUserInfo null, so the next chat request retries.
     */
    private void startV5Chat() {
        if (mUserInfo != null) {
            initV5ChatAndStart(mUserInfo);
        } else {
            NetworkManager.getInstance().getUserService().getUserInfo().enqueue(new MyCallback<UserInfoResponse>() {
                @Override
                public void onSucc(UserInfoResponse response) {
                    mUserInfo = response.getData();
                    initV5ChatAndStart(mUserInfo);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastManager.getInstance(mContext).showText(errorMessage);
                }
            });
        }
    }

    /**
     * Order matters: the V5 config must hold the user's profile before the chat activity is
     * launched.
     */
    private void initV5ChatAndStart(UserInfo userInfo) {
        initV5Chat(userInfo);
        startChatActivity();
    }

    /**
     * First applies connection settings: HTTPS, socket timeout 20000, heartbeat enabled with time
     * 30000, and logging off at level 4. Then it sets the user identity, with uid as the numeric
     * id in string form and vip fixed at 0. USE_HTTPS and SOCKET_TIMEOUT are static fields, so
     * they change the setting for every user of V5ClientConfig.
     */
    private void initV5Chat(UserInfo userInfo) {
        V5ClientConfig client = V5ClientConfig.getInstance(mContext);
        V5ClientConfig.USE_HTTPS = true;
        V5ClientConfig.SOCKET_TIMEOUT = 20000;
        client.setHeartBeatEnable(true);
        client.setHeartBeatTime(30000);
        client.setShowLog(false);
        client.setLogLevel(4);
            /* 初始化用户信息：
             * 此方法组将初始化传入一些参数，这些参数是在与客户聊天时在聊天区及聊天详情中显示的足以用于区分用户的基本信息
             * 其中 名称*/
        client.setNickname(userInfo.getNickname());
        /* 性别*/
        client.setGender(userInfo.getSex());
        /* 头像图片地址*/
        client.setAvatar(userInfo.getAvatarUrl());
        /* 用户级别*/
        client.setVip(0);
        /* 用户身份标记*/
        client.setUid(String.valueOf(userInfo.getId()));
    }

    /**
     * Chat screen options: 10 messages loaded on open and on each refresh, with voice and avatars
     * enabled. The open mode enum is passed as its ordinal int, and the activity starts from the
     * application context rather than mContext.
     */
    private void startChatActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("numOfMessagesOnRefresh", 10);
        bundle.putInt("numOfMessagesOnOpen", 10);
        bundle.putBoolean("enableVoice", true);
        bundle.putBoolean("showAvatar", true);
        bundle.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeDefault.ordinal());
        V5ClientAgent.getInstance().startV5ChatActivityWithBundle(AzjApp.getInstance().getApplicationContext(), bundle);
    }

    public interface OpenNewLinkCallback {
        void open(String url);
    }

    public interface SetBarTitleCallback {
        void setTitle(String title);
    }

    /**
     * call() is reached from callBarBack, and isWebHandleBack() from webHandleBack.
     */
    public interface BarBackCallback {
        void call();

        void isWebHandleBack();
    }

    /**
     * Receives the raw JSONObject that setBarRightBtn got from the page.
     */
    public interface BarRightBtnCallback {
        void call(JSONObject jsonObject);
    }

    /**
     * Receives the raw JSONObject that setGradeList got from the page.
     */
    public interface InitGradeCallback {
        void call(JSONObject jsonObject);
    }

    public interface SetPullRefreshCallback {
        void setEnable(boolean enable);
    }

    /**
     * Receives the raw JSONObject that callNavPay got from the page.
     */
    public interface PayCallback {
        void pay(JSONObject data);
    }

    /**
     * Receives the raw JSONObject that callNavShare got from the page.
     */
    public interface ShareCallback {
        void share(JSONObject data);
    }

    public interface PaperTakePhotoCallback {
        void paperTake();
    }

    /**
     * canBack is true only when the page sent isSlideBack equal to 1.
     */
    public interface CloseSlideBackCallback {
        void back(boolean canBack);
    }
}
