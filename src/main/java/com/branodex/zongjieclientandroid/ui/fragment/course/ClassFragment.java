/*
 * Hosts the course home page in a DWebView and lets the page drive native UI through a JSApi
 * bridge object: it can open links in a CommonWebFragment, set the toolbar title, show a right
 * toolbar button and supply grades. The page reports its grade list through the init-grade
 * callback, which builds a ZJGradeDialog. A grade the user picks is sent back through the page's
 * "selectGrade" handler. That callback, the toolbar click and the dialog listener share mCurGrade
 * and mGradeDialog, and the dialog exists only once a non-empty list has arrived. After each load
 * the error panel follows the network state, and tapping it reloads.
 */
package com.branodex.zongjieclientandroid.ui.fragment.course;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.DisplayUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.model.Grade;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.dialog.ZJGradeDialog;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.util.FileUtil;
import com.branodex.zongjieclientandroid.util.NetMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class ClassFragment extends AbsBaseBackFragment {
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());
    @BindView(R.id.class_web_view)
    DWebView classWebView;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.title_bottom_line)
    View titleBottomLine;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.lv_grade)
    ListView lvGrade;
    @BindView(R.id.rl_grade)
    View rlGrade;
    @BindView(R.id.error_view)
    View errorView;

    private UserInfo mUserInfo;
    /**
     * The grade shown in the toolbar and sent to the page. It stays null until initGrade finds the
     * page's current id in the list or the user picks a grade.
     */
    private Grade mCurGrade;
    private Bitmap mCaptureBitmap;
    /**
     * Null until the page first delivers a non-empty grade list; each later delivery replaces it
     * with a new dialog.
     */
    private ZJGradeDialog mGradeDialog;

    public static ClassFragment newInstance() {
        Bundle args = new Bundle();
        ClassFragment fragment = new ClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_class;
    }

    /**
     * Sets the title, hides the line under the toolbar, turns the error view into a white
     * no-network panel and configures the web view. Loading the page is left to onLazyInitView.
     */
    @Override
    protected void initView(View rootView) {
        setTitle(toolbar, R.string.course);
        titleBottomLine.setVisibility(View.GONE);
        errorView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView emptyTv = errorView.findViewById(R.id.tv_empty);
        emptyTv.setText(R.string.no_network);

        initWebView();
    }

    /**
     * The right text opens the grade dialog and the error panel reloads the current page; each
     * click arrives through a debouncing listener.
     */
    @OnClick({R.id.right_tv, R.id.rl_grade, R.id.error_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                showGradeList();
                break;
            case R.id.error_view:
                classWebView.reload();
                break;
        }
    }

    /**
     * Shows the dialog only after initGrade has built it, but switches the arrow to its expanded
     * icon either way. The dialog's click and cancel listeners switch it back.
     */
    private void showGradeList() {
        if (mGradeDialog != null) {
            mGradeDialog.show(getActivity().getSupportFragmentManager(), "");
        }
        setGradeRightIcon(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // By the time this runs, initView has installed the client and the bridge object, so the
        // page's first bridge calls can reach JSApi.
        classWebView.loadUrl(NetworkManager.getH5MainPage());
    }

    private void initWebView() {
        WebSettings webSettings = classWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends " Branodex/" plus the version name to the default agent. With version name
        // "1.2.0", the agent ends in " Branodex/1.2.0".
        webSettings.setUserAgentString(ua + " Branodex/" + AppInfoUtil.getAppVersionName());
        // This is a static WebView setting, so it turns off remote debugging for every web view in
        // the app process, not only this one.
        DWebView.setWebContentsDebuggingEnabled(false);
        classWebView.setWebViewClient(new WebViewClient() {
            private boolean isSuccess;
            private boolean isError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
                // Whether the error panel shows is decided here, from NetMonitor's network check,
                // each time a load finishes.
                if (NetMonitor.isNetworkAvailable(getContext())) {
                    // errorView is nulled when the bindings are cleared, and a load can finish
                    // after that, hence these checks.
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The bridge object gets the host activity and this fragment; the page invokes the
        // callbacks set below.
        JSApi jsApi = new JSApi(getActivity());
        jsApi.setFragment(this);
        jsApi.setOpenNewLinkCallback(new JSApi.OpenNewLinkCallback() {
            @Override
            public void open(String url) {
                // The cast requires this fragment to sit inside a MainFragment; the new web
                // fragment is started through that parent.
                MainFragment parent = (MainFragment) getParentFragment();
                parent.startBrotherFragment(CommonWebFragment.newInstance(url));
            }
        });
        jsApi.setSetBarTitleCallback(new JSApi.SetBarTitleCallback() {
            @Override
            public void setTitle(final String title) {
                // Bridge calls are not guaranteed to arrive on the main thread, so the toolbar
                // change is posted instead of run inline.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with ClassFragment.this because an unqualified setTitle would
                        // resolve to the callback's own one-argument setTitle and not compile.
                        ClassFragment.this.setTitle(toolbar, title);
                    }
                });
            }
        });
        jsApi.setBarBackCallback(new JSApi.BarBackCallback() {
            @Override
            public void call() {

            }

            @Override
            public void isWebHandleBack() {

            }
        });
        jsApi.setBarRightBtnCallback(new JSApi.BarRightBtnCallback() {
            @Override
            public void call(final JSONObject json) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The text comes from the page's "title" key. Installing this listener
                        // replaces the bound one, so afterwards a tap on the right text no longer
                        // reaches onViewClicked.
                        TextView rightText = toolbar.findViewById(R.id.right_tv);
                        rightText.setText(json.optString("title"));
                        rightText.setVisibility(View.VISIBLE);
                        rightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getContext(), json.optString("event"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        jsApi.setInitGradeCallback(new JSApi.InitGradeCallback() {
            @Override
            public void call(final JSONObject json) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The page can report grades after this fragment is destroyed; returning
                        // here keeps the dialog and views from being touched then.
                        if (isDestroy) {
                            return;
                        }
                        if (json == null) {
                            return;
                        }

                        // Expects an object such as {"current":{"id":5},"grades":[...]}; each
                        // element of "grades" becomes a Grade through its JSON constructor, in
                        // array order.
                        JSONObject current = json.optJSONObject("current");
                        JSONArray gradeArray = json.optJSONArray("grades");
                        List<Grade> gradeList = new ArrayList<>();
                        if (gradeArray != null && gradeArray.length() > 0) {
                            for (int i = 0; i < gradeArray.length(); i++) {
                                JSONObject object = gradeArray.optJSONObject(i);
                                gradeList.add(new Grade(object));
                            }
                        }

                        // Without "current", or without an "id" inside it, the id stays 0. No
                        // grade then matches unless one really has id 0, and if none was chosen
                        // before, the dialog is forced open.
                        int current_id = 0;
                        if (current != null) {
                            current_id = current.optInt("id");
                        }
                        initGrade(gradeList, current_id);
                    }
                });
            }
        });
        jsApi.setSetPullRefreshCallback(new JSApi.SetPullRefreshCallback() {
            @Override
            public void setEnable(boolean enable) {

            }
        });
        // Registered with no namespace, so the page calls the JSApi methods by their plain names.
        classWebView.addJavascriptObject(jsApi, null);
    }

    /**
     * Builds the grade dialog from the page's list. A null or empty list only logs, leaving the
     * earlier dialog and grade in place. mCurGrade is not cleared before the search, so an id
     * missing from a new list keeps the previous grade. Example: grades 3 and 5 with gradeId 5
     * select grade 5, make the dialog cancelable and label the right text with its name. gradeId 7
     * with no prior grade shows the dialog at once, not cancelable, labelled with the grade_select
     * string.
     */
    private void initGrade(List<Grade> gradeList, int gradeId) {
        if (gradeList == null || gradeList.isEmpty()) {
            logger.warn("init grade list is null!");
            return;
        }
        for (Grade grade : gradeList) {
            if (gradeId == grade.id) {
                mCurGrade = grade;
                break;
            }
        }

        mGradeDialog = new ZJGradeDialog();
        mGradeDialog.setGradeList(gradeList);
        if (mCurGrade != null) {
            mGradeDialog.setCurrentGrade(mCurGrade.id);
        }

        mGradeDialog.setOnGradeClickListener(new ZJGradeDialog.OnGradeClickListener() {
            @Override
            public void onClick(Grade grade) {
                // Picking the grade that is already current does nothing and leaves the dialog
                // open. Otherwise the grade is stored first, because selectGrade reads mCurGrade.
                // The dialog then becomes cancelable now that a grade exists, the page is told,
                // and the dialog closes.
                if (mCurGrade != null && grade.id == mCurGrade.id) {
                    return;
                }
                mCurGrade = grade;
                rightTv.setText(mCurGrade.name);
                setGradeRightIcon(false);
                mGradeDialog.setCancelable(true);
                mGradeDialog.setCurrentGrade(grade.id);

                selectGrade();

                mGradeDialog.dismiss();
            }
        });

        // Closing the dialog by back or an outside touch puts the arrow back to its collapsed
        // icon.
        mGradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setGradeRightIcon(false);
            }
        });


        // Without a current grade the user must pick one before the dialog can be closed
        if (mCurGrade == null) {
            mGradeDialog.setCancelable(false);
            // Without an activity the dialog is not shown now, but it stays non-cancelable for a
            // later showGradeList.
            if (getActivity() != null) {
                mGradeDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        } else {
            mGradeDialog.setCancelable(true);
        }


        initGradeRight(mCurGrade == null ? getString(R.string.grade_select) : mCurGrade.name);
    }

    /**
     * Styles the right text as the grade picker: orange 13sp text, a padded pill background and a
     * collapsed arrow, then makes it visible. Returns early once the views are no longer bound.
     */
    private void initGradeRight(String name) {
        if (rightTv == null) {
            return;
        }

        rightTv.setText(name);
        // getLayoutParams returns the object passed back two lines down, so the new height takes
        // effect when it is set again.
        ViewGroup.LayoutParams layoutParams = rightTv.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightTv.setLayoutParams(rightTv.getLayoutParams());
        rightTv.setTextColor(getResources().getColor(R.color.color_ff6d41));
        rightTv.setTextSize(13);
        setGradeRightIcon(false);
        int horizontalPadding = DisplayUtils.dipToPx(getContext(), 8);
        int verticalPadding = DisplayUtils.dipToPx(getContext(), 3);
        rightTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        rightTv.setCompoundDrawablePadding(DisplayUtils.dipToPx(getContext(), 3));
        rightTv.setBackgroundResource(R.drawable.grade_select_bg);
        rightTv.setVisibility(View.VISIBLE);
    }

    /**
     * expand true shows icon_grade_close and false shows icon_grade_open. setCompoundDrawables
     * draws a drawable at its own bounds, so the 13dp square must be set first. rightTv must still
     * be bound.
     */
    private void setGradeRightIcon(boolean expand) {
        Drawable nav_up = expand ? getResources().getDrawable(R.drawable.icon_grade_close)
                : getResources().getDrawable(R.drawable.icon_grade_open);
        nav_up.setBounds(0, 0, DisplayUtils.dipToPx(getContext(), 13), DisplayUtils.dipToPx(getContext(), 13));
        rightTv.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * Sends {"id":…,"name":…} for mCurGrade to the page's "selectGrade" handler. It may only run
     * after mCurGrade is set, as the grade click listener does.
     */
    private void selectGrade() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", mCurGrade.id);
            object.put("name", mCurGrade.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        classWebView.callHandler("selectGrade", new Object[]{object});
    }

    /**
     * classWebView is null once bindings are cleared, hence the check. The bitmap is recycled only
     * if one was captured and not yet recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (classWebView != null) {
            classWebView.destroy();
        }
        if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
            mCaptureBitmap.recycle();
        }

    }

    private void getCapture() {
        //开启屏幕缓存
        classWebView.setDrawingCacheEnabled(true);
        classWebView.buildDrawingCache();
        //截图
        mCaptureBitmap = classWebView.getDrawingCache();
        // Save the capture as a JPEG in the app's temp directory
        File file = new File(FileUtil.getAzjTempDir(getContext()) + "/"
                + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            mCaptureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
            outStream.close();
            Toast.makeText(getContext(), "截屏成功", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //关闭屏幕缓存
        classWebView.setDrawingCacheEnabled(false);
    }
}
