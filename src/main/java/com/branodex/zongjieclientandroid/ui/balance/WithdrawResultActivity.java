/*
 * Shows the outcome of a withdrawal. The caller puts a boolean success flag and an optional
 * failure reason into the launching Intent. onCreate reads them, sets the toolbar title and back
 * arrow, then picks the success or failure icon and text. The view fields are dereferenced right
 * after super.onCreate, so they must be bound from getLayoutId's layout by the time it returns.
 */
package com.branodex.zongjieclientandroid.ui.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;

/**
 * 提现结果页面
 */
public class WithdrawResultActivity extends AbsBindViewActivity {

    /**
     * Intent keys read in onCreate. A missing status extra reads as false, so without it, or with
     * no Intent at all, the failure screen is shown.
     */
    public static final String EXTRA_STATUS = "extra_status";  //是否提现成功
    public static final String EXTRA_ERROR_MSG = "extra_status_info"; //提现失败原因


    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.status_icon)
    protected ImageView ivStatus;
    @BindView(R.id.status_text)
    protected TextView tvStatus;
    @BindView(R.id.status_sub_text)
    protected TextView tvSubStatus;

    private boolean mIsSucc = false; //是否提现成功
    private String mErrMsg = null; //提现失败原因

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mIsSucc = getIntent().getBooleanExtra(EXTRA_STATUS, false);
            mErrMsg = getIntent().getStringExtra(EXTRA_ERROR_MSG);
        }

        initTitle();

        if (mIsSucc) {  // 提现成功
            ivStatus.setImageResource(R.drawable.submit_task_succ);
            tvStatus.setText(R.string.withdraw_succ);
            tvSubStatus.setVisibility(View.GONE);
        } else {  // 提现失败
            ivStatus.setImageResource(R.drawable.submit_task_fail);
            tvStatus.setText(R.string.withdraw_fail);
            // With a null or empty reason the sub text keeps whatever the layout gives it, but it
            // is still made visible below.
            if (!TextUtils.isEmpty(mErrMsg)) {  // 提现失败原因
                tvSubStatus.setText(mErrMsg);
            }
            tvSubStatus.setVisibility(View.VISIBLE);
        }
    }


    private void initTitle() {
        setTitle(toolbar, R.string.withdraw_result);

        toolbar.setNavigationIcon(R.drawable.global_back);
        // The toolbar's back arrow behaves like the system back key for this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
