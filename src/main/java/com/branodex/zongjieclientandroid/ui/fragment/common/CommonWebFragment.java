/*
 * Hosts a web page in a DWebView inside a swipe-back fragment and connects it to native features
 * through a JSApi object. The URL comes from the fragment arguments. The flags "slideClose=true"
 * and "hideBar=true" in that URL turn off swipe-back and hide the title bar. The page loads only
 * in onLazyInitView, after initView has set up the WebViewClient and the JSApi callbacks. Script
 * calls those callbacks to open links, set the title, claim back handling, add a right button,
 * pay, share and take a paper photo, and native code answers through named JS handlers. Pay
 * results arrive over EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.branodex.zongjieclientandroid.ui.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.uploader.sdk.listener.UploadCompleteListener;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.PayEvent;
import com.branodex.zongjieclientandroid.event.StartMyCourseEvent;
import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.model.UploadModel;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.pay.PayUtils;
import com.branodex.zongjieclientandroid.share.ShareUtils;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.NetMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class CommonWebFragment extends AbsBaseBackFragment {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.title_bar)
    protected View titleBar;

    @BindView(R.id.web_view)
    DWebView webView;

    @BindView(R.id.rl_share)
    View rlShare;


    @BindView(R.id.error_view)
    View errorView;

    @BindView(R.id.rl_progress)
    View rlProgress;

    @BindView(R.id.global_rl_progress)
    View globalProgress;

    /**
     * Tagged with the runtime simple class name, so a subclass logs under its own name.
     */
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    /**
     * Argument key for the page URL. EXTRA_FROM carries the flag that decides whether closing
     * finishes the activity or pops the fragment.
     */
    public static final String EXTRA_URL = "extra_url";

    public static final String EXTRA_FROM = "extra_from";

    /**
     * Stays null when the fragment has no arguments. Every URL check guards against that before
     * calling contains.
     */
    private String mUrl;
    /**
     * Set only just before a pay request is dispatched. onPayEvent relies on it so that a page
     * that never started a payment ignores PayEvents posted to all subscribers.
     */
    private boolean mHasPay = false;
    /**
     * Once true it is never reset, so onPageFinished stops replacing the title with the HTML
     * document title for the rest of this fragment's life.
     */
    private boolean mIsSetTitle = false; // web有自定义title

    /**
     * Last share payload sent by the page. The share buttons read its "imgUrl", "link", "title"
     * and "desc" keys.
     */
    private JSONObject mShareData;

    /**
     * Set when the page calls isWebHandleBack, and cleared on every onPageStarted. A newly loaded
     * page must claim back handling again.
     */
    private boolean mIsWebHandleBack = false;

    /**
     * Returned by isSwipeBack. It starts true and becomes false only when the URL contains
     * "slideClose=true".
     */
    private boolean mSwipeBack = true;

    private boolean mFromActivity = false; //是在初级的activity里 需要finish

    /**
     * Last drawing-cache capture from doCaptureAndUpload, recycled in onDestroy if it has not been
     * recycled already.
     */
    private Bitmap mCaptureBitmap;

    /**
     * Defaults isFromActivity to false, so closing the page pops this fragment instead of
     * finishing the host activity.
     */
    public static CommonWebFragment newInstance(String url) {
        return newInstance(url, false);
    }

    /**
     * Values go into the arguments bundle rather than fields, so they are present again when the
     * fragment is recreated and onCreate reads them.
     */
    public static CommonWebFragment newInstance(String url, boolean isFromActivity) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putBoolean(EXTRA_FROM, isFromActivity);
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mUrl stays null and mFromActivity stays false.
        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL);
            mFromActivity = getArguments().getBoolean(EXTRA_FROM);
        }
        // Plain substring match anywhere in the URL. For example, "page?slideClose=true" disables
        // swipe-back, and so does the same text inside another parameter's value.
        if (mUrl != null && mUrl.contains("slideClose=true")) {
            mSwipeBack = false;
        }
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }


    @Override
    protected void initView(View rootView) {


        // Same substring test as slideClose. "hideBar=true" hides the whole title bar, not only
        // the title text.
        if (mUrl != null && mUrl.contains("hideBar=true")) {
            titleBar.setVisibility(View.GONE);
        }else {
            titleBar.setVisibility(View.VISIBLE);
        }


        // The title starts blank until onPageFinished or the page's SetBarTitle callback fills it
        // in.
        setTitle(toolbar, "");
        initToolbarNav(toolbar);
        errorView.setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) errorView.findViewById(R.id.tv_empty)).setText(R.string.no_network);
        // Tapping the error view reloads the page. onPageFinished then hides the view again if the
        // network has come back.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Set after initToolbarNav so that it replaces that listener. When the page has claimed
        // back, the arrow goes to the JS "handleBack" handler instead of closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsWebHandleBack) {
                    webView.callHandler("handleBack", new Object[]{});
                } else {
                    handleSysBack();
                }
            }
        });
        // Must come before onLazyInitView loads the URL, so the client and the JS bridge already
        // exist when the page starts.
        initWebView();
        initShareView();

        
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // mUrl was read in onCreate, and initView has already configured the client and bridge by
        // this point.
        webView.loadUrl(mUrl);
    }

    private void initWebView() {
        // Covers the page until the first onPageFinished hides it. Later navigations do not show
        // it again.
        globalProgress.setVisibility(View.VISIBLE);
        WebSettings setting = webView.getSettings();
        String userAgent = setting.getUserAgentString();
        String versionName = AppInfoUtil.getAppVersionName();
        // Appends " Learnapp/" plus the app version name to the default user agent, so page code
        // can tell it is running inside this app.
        setting.setUserAgentString(userAgent + " Learnapp/" + versionName);
        // Static setting that applies to every WebView in the process, not only this one.
        DWebView.setWebContentsDebuggingEnabled(false);

        webView.setWebViewClient(new WebViewClient() {

            private boolean isSuccess = false; //  页面是否成功加载标志

            private boolean isError = false; // 页面出错标志

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A new page starts without a back claim, so the arrow and the back key go to web
                // history or close until the page calls isWebHandleBack again.
                mIsWebHandleBack = false;
                isSuccess = false;
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                isError = true;
                isSuccess = false;

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                isError = true;
                isSuccess = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 如果没有自定义标题，就显示html title

                if (!mIsSetTitle) {
                    // TextUtils.isEmpty treats both null and "" as empty, so a page without a
                    // title leaves the previous toolbar title in place.
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(toolbar, title);
                    }
                }

                if (null != errorView) {
                    // The error view depends only on network availability, not on load errors. For
                    // example, an HTTP 404 while online still hides it.
                    if (NetMonitor.isNetworkAvailable(getContext())) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }

                // Null check because the view field is cleared when bindings are released.
                if (null != globalProgress) globalProgress.setVisibility(View.GONE);
            }

        });

        JSApi jsApi = new JSApi(getActivity());
        jsApi.setFragment(this);

        jsApi.setOpenNewLinkCallback(new JSApi.OpenNewLinkCallback() {
            @Override
            public void open(final String url) {
                // Inside a MainFragment the new page is started as a sibling through the parent.
                // Otherwise it goes on this fragment's own stack. Either way it is a new
                // CommonWebFragment with isFromActivity false.
                if (getParentFragment() != null && (getParentFragment() instanceof MainFragment)) {
                    ((MainFragment) getParentFragment()).startBrotherFragment(CommonWebFragment.newInstance(url));
                } else {
                    start(CommonWebFragment.newInstance(url));
                }
            }
        });

        jsApi.setSetBarTitleCallback(new JSApi.SetBarTitleCallback() {
            @Override
            public void setTitle(final String title) {

                // The flag is set in the same runnable as the title, so any later onPageFinished
                // keeps this title instead of the HTML one.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIsSetTitle = true;
                        CommonWebFragment.this.setTitle(toolbar, title);
                    }
                });

            }
        });

        jsApi.setBarBackCallback(new JSApi.BarBackCallback() {
            @Override
            public void call() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleSysBack();
                    }
                });
            }

            @Override
            public void isWebHandleBack() {
                // 网页自己处理返回事件
                logger.info("isWebHandleBack");
                // Only a flag. It is not posted, and the next onPageStarted clears it.
                mIsWebHandleBack = true;
            }
        });

        jsApi.setBarRightBtnCallback(new JSApi.BarRightBtnCallback() {
            @Override
            public void call(final JSONObject json) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the toolbar's right text with the JSON "title". Tapping it toasts
                        // the "event" value. optString returns "" for missing keys.
                        TextView tv = toolbar.findViewById(R.id.right_tv);
                        tv.setText(json.optString("title"));
                        tv.setVisibility(View.VISIBLE);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastManager.getInstance(getContext()).showText(json.optString("event"));
                            }
                        });

                    }
                });

            }
        });

        jsApi.setSetPullRefreshCallback(new JSApi.SetPullRefreshCallback() {
            @Override
            public void setEnable(boolean enable) {

            }
        });

        jsApi.setPayCallback(new JSApi.PayCallback() {
            @Override
            public void pay(JSONObject json) {
                // A null request is ignored. A missing "ptype" reads as 0 through optInt.
                if (json != null) {
                    int ptype = json.optInt("ptype");
                    if (ptype == Constant.PayType.WX) {
                        // 微信支付
                        JSONObject p = json.optJSONObject("params");

                        if (p != null) {
                            // optString gives "" for any missing field, so the payment is still
                            // dispatched with whatever fields the page supplied.
                            String partnerid = p.optString("partnerid");
                            String prepayid = p.optString("prepayid");
                            String noncestr = p.optString("noncestr");
                            String timestamp = p.optString("timestamp");
                            String packageName = p.optString("packageName");
                            String sign = p.optString("sign");

                            // Set before dispatch so that the PayEvent which follows is forwarded
                            // to the page.
                            mHasPay = true;
                            PayUtils.payByWX(partnerid, prepayid, noncestr, timestamp, packageName, sign);
                        }
                    } else if (ptype == Constant.PayType.AliPay) {
                        // 支付宝支付

                        JSONObject p = json.optJSONObject("params");
                        if (p != null) {
                            String orderInfo = p.optString("orderInfo");
                            // Same rule as the WX branch: the flag is set only when "params"
                            // exists and a request is actually sent.
                            mHasPay = true;
                            PayUtils.payByAli(getActivity(), orderInfo);
                        }
                    }
                }

            }
        });

        jsApi.setShareCallback(new JSApi.ShareCallback() {
            @Override
            public void share(JSONObject data) {
                // Stored before the panel is posted, so the share buttons read this payload when
                // they are tapped.
                mShareData = data;
                post(new Runnable() {
                    @Override
                    public void run() {
                        showShareView(true);
                    }
                });

            }
        });

        jsApi.setPaperTakePhotoCallback(new JSApi.PaperTakePhotoCallback() {
            @Override
            public void paperTake() {
                // Runs the capture directly from the bridge callback. View updates inside it go
                // through runOnUiThread.
                doCaptureAndUpload();
            }
        });

        jsApi.setCloseSlideBackCallback(new JSApi.CloseSlideBackCallback() {
            @Override
            public void back(boolean enable) {

            }
        });

        // Registered with a null namespace.
        webView.addJavascriptObject(jsApi, null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Reacts only to a successful address-selection result. getInt returns 0 when "address_id"
        // is absent, and that id goes to the JS "selectAddress" handler.
        if (requestCode == Constant.ActivityOrFragmentRequestCode.REQ_SELECT_ADDRESS && resultCode == RESULT_OK) {
            if (null != data) {
                int id = data.getInt("address_id");
                webView.callHandler("selectAddress", new Object[]{id});
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        // Every registered instance receives each PayEvent on the main thread. Only the fragment
        // that dispatched a payment passes event.result to the JS "payResult" handler.
        if (mHasPay) {
            logger.info("pay event " + event.result);
            webView.callHandler("payResult", new Object[]{event.result});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMyCourseEvent(StartMyCourseEvent event) {
        logger.info("onStartMyCourseEvent");
        // Any StartMyCourseEvent closes this page by popping the fragment.
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Checked in order: the page's own back handler, then web history, then closing. Returning
        // true consumes the key.
        if (mIsWebHandleBack) {
            webView.callHandler("handleBack", new Object[]{});
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // The WebView is destroyed and the field nulled before the default back handling closes
        // the fragment, so later null checks skip it.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Used by the toolbar arrow and the page's bar-back call. It goes back through web history
     * while there is any, then closes by finishing the activity when opened from one, otherwise by
     * popping.
     */
    private void handleSysBack() {
        if (null != webView) {

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (null != webView) webView.destroy();

                if (mFromActivity) {
                    // 从activity里打开的 返回要结束
                    if (getActivity() != null) getActivity().finish();
                } else {
                    pop();
                }
            }

        } else {
            // With the WebView already gone, for example after onBackPressedSupport nulled it, the
            // method still closes the same way.
            if (mFromActivity) {
                if (getActivity() != null) getActivity().finish();
            } else {
                pop();
            }

        }
    }

    @Override
    public void onDestroy() {
        // The WebView may already have been destroyed and nulled by onBackPressedSupport.
        if (null != webView) {
            webView.destroy();
        }
        // Recycles only a bitmap that has not been recycled, because calling recycle twice is not
        // needed.
        if (null != mCaptureBitmap && !mCaptureBitmap.isRecycled()) {
            mCaptureBitmap.recycle();
        }
        if (EventBusUtils.isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isSwipeBack() {
        // False only when the URL contained "slideClose=true".
        return mSwipeBack;
    }

    private void initShareView() {
        // Tapping the panel outside its buttons hides it again.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView(false);
            }
        });

        // Does nothing until the page has sent share data. Scene 1 shares to the timeline and then
        // hides the panel.
        rlShare.findViewById(R.id.ll_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mShareData) {
                    String imgUrl = mShareData.optString("imgUrl");
                    String link = mShareData.optString("link");
                    String title = mShareData.optString("title");
                    String desc = mShareData.optString("desc");
                    // scene 1: timeline
                    ShareUtils.shareWithScene(1, imgUrl, desc, title, link);
                    showShareView(false);
                }
            }
        });

        // Same fields as the timeline button but with scene 0, the chat session.
        rlShare.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgUrl = mShareData.optString("imgUrl");
                String link = mShareData.optString("link");
                String title = mShareData.optString("title");
                String desc = mShareData.optString("desc");
                // scene 0: chat session
                ShareUtils.shareWithScene(0, imgUrl, desc, title, link);
                showShareView(false);
            }
        });
    }

    private void showShareView(boolean isShow) {
        rlShare.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_common_web;
    }

    /**
     * Snapshots the WebView's drawing cache, writes it as a JPEG to the temp dir and uploads it
     * under "/paper/". The result goes to the JS "handlePaperTakePhoto" handler: {imgUrl, width,
     * height} on success, or an empty JSON object on upload failure or OutOfMemoryError.
     */
    private void doCaptureAndUpload() {
        try {
            if (null != webView) {
                webView.setDrawingCacheEnabled(true);
                webView.buildDrawingCache();
                mCaptureBitmap = webView.getDrawingCache();

                // Width and height are read now, while the cache is enabled, and kept final so the
                // upload callback can report them.
                final int imgWidth = mCaptureBitmap.getWidth();
                final int imgHeight = mCaptureBitmap.getHeight();

                // The local name is the current time in milliseconds plus ".jpg".
                File cacheFile = new File(FileUtil.getAzjTempDir(getContext()) + "/" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    // JPEG at quality 70. An IOException is only printed, and the upload still
                    // runs on the path.
                    mCaptureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Turned off only after the bitmap has been compressed to the file.
                webView.setDrawingCacheEnabled(false);

                final String filepath = cacheFile.getAbsolutePath();
                // The remote name is the user id, "_" and a second clock read, so it can differ
                // from the local file name.
                String fileName = UserModel.getInstance().getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg";

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != rlProgress) rlProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // The remote path is "/paper/" plus fileName. The outcome comes back through
                // onComplete.
                UploadModel.getInstance().uploadFile(filepath, "/paper/" + fileName, new UploadCompleteListener() {
                    @Override
                    public void onComplete(final boolean success, final String response) {
                        if (getActivity() != null) {
                            // Switches to the UI thread before touching rlProgress or the WebView.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (null != rlProgress) rlProgress.setVisibility(View.GONE);

                                    if (success) {
                                        try {
                                            JSONObject res = new JSONObject(response);
                                            // The image URL is the "azj.host" system property, or
                                            // the default shown when it is unset, followed by the
                                            // response's "url" field.
                                            String url = System.getProperty("azj.host", "https://images.learnapp.example/") + res.optString("url");

                                            JSONObject snap = new JSONObject();
                                            snap.put("imgUrl", url);
                                            snap.put("width", imgWidth);
                                            snap.put("height", imgHeight);
                                            logger.info("snap json:" + snap.toString());
                                            if (null != webView) {
                                                webView.callHandler("handlePaperTakePhoto", new Object[]{snap});
                                            }

                                            // The temp JPEG is deleted only on this success path.
                                            // On failure it stays in the temp dir.
                                            File oldfile = new File(filepath);
                                            if (oldfile.exists()) {
                                                oldfile.delete();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (null != webView) {
                                            // An empty JSON object tells the page that the upload
                                            // failed.
                                            webView.callHandler("handlePaperTakePhoto", new Object[]{new JSONObject()});
                                        }
                                    }


                                }
                            });
                        }
                    }
                }, null);


            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while capturing or compressing is reported to the page the same
            // way as a failed upload.
            if (null != webView) {
                webView.callHandler("handlePaperTakePhoto", new Object[]{new JSONObject()});
            }
        }


    }
}
