/*
 * Shows a feedback screen whose toolbar title comes from the fragment arguments, and posts the
 * typed text to the user service. newInstance stores the title in the arguments, and onCreate
 * reads it into mTitle before initView applies it. initView also opens the keyboard on the text
 * field. A tap on the button rejects empty input with a toast; otherwise it sends the text, and on
 * success it shows a toast and pops back, while on error the default request handler runs. The
 * keyboard is hidden whenever the fragment stops being visible.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;

public class FeedbackFragment extends AbsBaseBackFragment {
    public static final String TAG = "FeedbackFragment";
    /**
     * Stays null when the fragment was built without arguments or without a title.
     */
    private String mTitle;

    private static final String ARG_TITLE = "arg_title";
    public static FeedbackFragment newInstance(String title) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE,title);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_feedback)
    Button btnFeedback;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.fl_container)
    LinearLayout flContainer;


    @Override
    protected int initRootLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(ARG_TITLE);
        }
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar, mTitle);
        initToolbarNav(toolbar);
        showSoftInput(etFeedback);
    }

    @OnClick({R.id.btn_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback:
                String advice = etFeedback.getText().toString();
                // Only a zero-length string is rejected, so text made only of spaces is still
                // sent.
                if(TextUtils.isEmpty(advice)) {
                    ToastManager.getInstance(getContext()).showResource(R.string.input_empty);
                    return;
                }
                NetworkManager.getInstance().getUserService().advice(advice).enqueue(new MyCallback<BaseResponse>(FeedbackFragment.this) {
                    @Override
                    public void onSucc(BaseResponse response) {
                        ToastManager.getInstance(getContext()).showResource(R.string.advice_success);
                        // The screen closes only after the server accepts the feedback, so a
                        // failure keeps the typed text in place.
                        pop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        handleDefaultRquestError(code,msg);
                    }
                });
                break;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pairs with showSoftInput in initView so that the keyboard does not stay open over the
        // next screen.
        hideSoftInput();
    }

}
