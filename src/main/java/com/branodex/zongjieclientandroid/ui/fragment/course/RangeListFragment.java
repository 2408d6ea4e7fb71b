/*
 * Shows the ranking list web page in a DWebView under a toolbar. initView sets the toolbar title,
 * prepares a no-network error view that reloads the page on tap, and configures the web view. It
 * must therefore run before onLazyInitView, which loads the H5 main page plus "rankinglist". A
 * JSApi object registered on the web view lets the page open links in a new CommonWebFragment, set
 * the toolbar title and show a right-hand toolbar text. Its back and pull-refresh callbacks do
 * nothing here, and the web view is destroyed in onDestroy.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.NetworkUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class RangeListFragment extends AbsBaseBackFragment {



    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.title_bottom_line)
    View titleBottomLine;

    @BindView(R.id.class_web_view)
    DWebView classWebView;

    /**
     * Covers the web view while the device has no network, and is shown or hidden each time a page
     * finishes loading.
     */
    @BindView(R.id.error_view)
    View errorView;

    public static RangeListFragment newInstance() {

        Bundle args = new Bundle();

        RangeListFragment fragment = new RangeListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        setTitle(toolbar, R.string.range_list_title);
        initToolbarNav(toolbar);

        errorView.setBackgroundColor(getResources().getColor(R.color.white));

        TextView tvEmpty = errorView.findViewById(R.id.tv_empty);
        // The error layout reuses its tv_empty text view to show the no_network message.
        tvEmpty.setText(R.string.no_network);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap reloads the current page, and onPageFinished then decides the error view's
                // visibility again.
                classWebView.reload();
            }
        });


        initWebView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Runs only on first display; "rankinglist" is appended to the base with no separator
        // added.
        String url = NetworkManager.getH5MainPage() + "rankinglist";

        classWebView.loadUrl(url);
    }

    private void initWebView() {
        final WebSettings webSettings = classWebView.getSettings();

        // 1.0 给webView设置上userAgent
        String userAgent = webSettings.getUserAgentString();
        // The default user agent is kept, and " Studyapp/" plus the app version name is appended
        // after it.
        userAgent = userAgent + " Studyapp/"
                + AppInfoUtil.getAppVersionName();
        webSettings.setUserAgentString(userAgent);

        DWebView.setWebContentsDebuggingEnabled(true);

        // 2.0 设置WebViewClient
        classWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Null-checked because unbind may already have cleared the bound field when this
                // callback arrives.
                if (errorView != null) {
                    // Network availability decides whether the error view shows, not whether the
                    // load itself succeeded.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 3.0 注册JS接口
        JSApi api = new JSApi(getActivity());
        api.setFragment(this);

        api.setOpenNewLinkCallback(new JSApi.OpenNewLinkCallback() {
            @Override
            public void open(final String url) {
                // 跳转WebView
                // 父Fragment是MainFragment时使用startBrotherFragment, 否则直接start
                if (getParentFragment() != null && getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).startBrotherFragment(CommonWebFragment.newInstance(url));
                    return;
                }

                // Otherwise the new page is started from this fragment itself.
                start(CommonWebFragment.newInstance(url));

            }
        });

        api.setSetBarTitleCallback(new JSApi.SetBarTitleCallback() {
            @Override
            public void setTitle(final String title) {
                // JavaScript interface calls do not arrive on the UI thread, so toolbar changes
                // are posted.
                post(new Runnable() {
                    @Override
                    public void run() {
                        RangeListFragment.this.setTitle(toolbar, title);
                    }
                });
            }
        });

        api.setBarBackCallback(new JSApi.BarBackCallback() {
            @Override
            public void call() {

            }

            @Override
            public void isWebHandleBack() {

            }
        });

        api.setBarRightBtnCallback(new JSApi.BarRightBtnCallback() {
            @Override
            public void call(final JSONObject json) {
                // 设置右侧文本
                post(new Runnable() {
                    @Override
                    public void run() {
                        TextView rightTv = toolbar.findViewById(R.id.right_tv);

                        // optString gives "" for a missing key. A tap later shows the "event"
                        // value as a short toast.
                        rightTv.setText(json.optString("title"));
                        rightTv.setVisibility(View.VISIBLE);

                        rightTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Toast.makeText(getContext(), json.optString("event"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        api.setSetPullRefreshCallback(new JSApi.SetPullRefreshCallback() {
            @Override
            public void setEnable(boolean enable) {

            }
        });

        // Registered with a null namespace, so the page calls the API methods without a prefix.
        classWebView.addJavascriptObject(api, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the binding has already cleared the field.
        if (classWebView != null) {
            classWebView.destroy();
        }
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_range_list;
    }
}
