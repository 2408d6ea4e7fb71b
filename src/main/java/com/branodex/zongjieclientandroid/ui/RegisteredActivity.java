/*
 * Runs the user registration screen: the user enters a phone number, requests a verification code,
 * then types the code and a password and submits them. A watcher on the phone field enables the
 * verify-code button whenever that field has text, and a watcher on the code field enables the
 * register button when both fields hold text. A code request clears mMaySendVcode so repeated taps
 * send nothing, and a successful request starts a 60-second CountDownTimer whose finish restores
 * the button label and the flag. Registration hides the keyboard, shows the progress overlay, and
 * sends the phone, the code and the MD5 of the password, closing the screen on success.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.view.ClearEditText;
import com.branodex.zongjieclientandroid.util.MD5Utils;

/**
 * 用户注册
 */
public class RegisteredActivity extends BaseActivity {

    /**
     * Modes for the second input field: a numeric verification code or a text password; compared
     * in register and changeMode.
     */
    private static final int MODE_VCODE = 0;
    private static final int MODE_PWD = 1;
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    @BindView(R.id.rl_progress)
    View rlProgress;

    /**
     * Created on the first countdown and then reused; onDestroy cancels and clears it.
     */
    private registerTimer mTimeCount;

    @BindView(R.id.et_userId)
    ClearEditText etUserId;
    @BindView(R.id.ll_vcode_label)
    LinearLayout llVcodeLabel;
    @BindView(R.id.ll_userId)
    LinearLayout llUserId;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.et_comfirm)
    ClearEditText comfirmPassword;
    @BindView(R.id.btn_register)
    Button registerBtn;
    @BindView(R.id.btn_verify_code)
    TextView btnVerifyCode;


    /**
     * Guards against duplicate code requests: cleared when a request starts, and set again when
     * the phone field is empty, the request fails, or the countdown finishes.
     */
    private boolean mMaySendVcode = true;
    /**
     * register reads this to choose which empty-field message to show for the second field.
     */
    private int mLoginMode = MODE_VCODE;
    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);

        ButterKnife.bind(this);
        initView();
        setSwipeBackEnable(false);
    }

    private void initView() {
        // Each focus listener marks the enclosing row as selected while its field has focus; the
        // confirm field marks itself instead.
        etUserId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                llUserId.setSelected(hasFocus);
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                llPassword.setSelected(hasFocus);
            }
        });
        comfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                comfirmPassword.setSelected(hasFocus);
            }
        });
        // Starts disabled; the code-field watcher below is what enables it.
        registerBtn.setEnabled(false);
        etUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty phone field disables the verify-code button at once, and any text
                // enables it.
                if (!TextUtils.isEmpty(etUserId.getText().toString())) {
                    setBtnVerifyCode(true);
                } else {
                    setBtnVerifyCode(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkAndSetLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Enables the register button when both the phone and code fields have text. The text is not
     * trimmed, so a field holding only spaces counts as filled here, though register trims it and
     * rejects it.
     */
    private void checkAndSetLoginBtn() {
        String userId = etUserId.getText().toString();
        String userPwd = etPassword.getText().toString();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd)) {
            registerBtn.setEnabled(true);
        } else {
            registerBtn.setEnabled(false);
        }
    }

    @OnClick({R.id.back_activity, R.id.btn_register, R.id.btn_verify_code})
    public void onClick(View v) {
        // The binding routes clicks on all three views to this method; the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.back_activity:
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_verify_code:
                // At most one request is sent until mMaySendVcode is restored, so taps during a
                // pending request or the countdown only move focus.
                if (mMaySendVcode) {
                    mMaySendVcode = false;
                    getVerifyCode();
                }
                // Moves focus to the code field whether or not a request was sent.
                etPassword.requestFocus();
                break;

        }
    }

    private void getVerifyCode() {
        //检查手机号
        String userName = etUserId.getText().toString().trim();
        // The phone number is trimmed, so one made of spaces counts as empty; the flag is restored
        // so the user can try again.
        if (TextUtils.isEmpty(userName)) {
            ToastManager.getInstance(getBaseContext()).showResource(R.string.please_input_phone);
            mMaySendVcode = true;
            return;
        }
        // Asynchronous: the callbacks fire later and either start the countdown or restore the
        // flag.
        NetworkManager.getInstance().getUserService().getSetPasswordVerifyCode(userName).enqueue(new MyCallback<BaseResponse>() {
            @Override
            public void onSucc(BaseResponse response) {
                ToastManager.getInstance(getBaseContext()).showResource(R.string.get_verify_code_success);
                // 启动倒计时
                startTimeCounter();

            }

            @Override
            public void onError(int code, String msg) {
                // A failure allows another request right away, without a countdown.
                mMaySendVcode = true;
                ToastManager.getInstance(getBaseContext()).showText(msg);
            }
        });
    }

    /**
     * 注册用户
     */
    public void register() {
        //检查输入
        //用户名
        String userName = etUserId.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastManager.getInstance(getBaseContext()).showResource(R.string.please_input_phone);
            return;
        }
        //验证码
        String verifyCode = etPassword.getText().toString().trim();
        // The second field holds the verification code; its empty-field message depends on
        // mLoginMode.
        if (TextUtils.isEmpty(verifyCode)) {
            if (mLoginMode == MODE_VCODE) {
                ToastManager.getInstance(getBaseContext()).showResource(R.string.please_input_verify_code);
            } else {
                ToastManager.getInstance(getBaseContext()).showResource(R.string.please_input_pwd);
            }
            return;
        }

        //新密码
        String newPassword = comfirmPassword.getText().toString().trim();
        // The confirm field supplies the password that is hashed and sent.
        if (TextUtils.isEmpty(newPassword)) {
            ToastManager.getInstance(getBaseContext()).showResource(R.string.please_input_pwd);
            return;
        }

        //显示注册框
        forceHideInputKeyboard(this, etUserId);
        // Hiding the keyboard for every field covers whichever one had focus.
        forceHideInputKeyboard(this, etPassword);
        forceHideInputKeyboard(this, comfirmPassword);
        rlProgress.setVisibility(View.VISIBLE);


        // Arguments in order: the trimmed phone, the MD5 of the trimmed password, and the trimmed
        // code; the plain password itself is not sent.
        NetworkManager.getInstance().getUserService().pwdRegiset(userName, MD5Utils.getMD5String(newPassword), verifyCode).enqueue(new MyCallback<BaseResponse>() {
            @Override
            public void onSucc(BaseResponse userResult) {
                // Success closes the screen.
                finish();
            }

            @Override
            public void onError(int code, final String message) {
                // Posts the UI work to the main thread; the null check guards the overlay field
                // before hiding it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rlProgress != null) {
                            rlProgress.setVisibility(View.GONE);
                        }
                        ToastManager.getInstance(getBaseContext()).showText(message);

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void startTimeCounter() {
        // 60000 ms with 1000 ms ticks gives a 60-second countdown with one label update per
        // second.
        if (mTimeCount == null) {
            mTimeCount = new registerTimer(60000, 1000);
        }
        // Calling start on an existing timer restarts its countdown from the full duration.
        mTimeCount.start();
    }

    /**
     * Forwards ticks and finish to the activity's methods, which update the label.
     */
    class registerTimer extends CountDownTimer {

        public registerTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Finishing goes through stopTimerCount, which also resets the label and re-allows
            // requests.
            stopTimerCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            onTimeCounterTick(millisUntilFinished);
        }

    }

    private void onTimeCounterTick(long millisUntilFinished) {
        // Integer division truncates the seconds shown: for example, 45999 ms left formats as 45.
        String text = String.format(getResources().getString(R.string.resend_vocde_count_down), millisUntilFinished / 1000);
        btnVerifyCode.setText(text);
        btnVerifyCode.setTextColor(getResources().getColor(R.color.c999));
    }

    /**
     * Restores the resend label and the dark color, and re-allows code requests.
     */
    private void onTimeCounterFinished() {
        btnVerifyCode.setText(R.string.resend_vocde);
        btnVerifyCode.setTextColor(getResources().getColor(R.color.c333));
        mMaySendVcode = true;
    }

    private void setBtnVerifyCode(boolean enable) {
        // Dark color when enabled and grey when disabled, the same grey the countdown uses.
        int color = enable ? getResources().getColor(R.color.c333) : getResources().getColor(R.color.c999);
        btnVerifyCode.setTextColor(color);
        btnVerifyCode.setEnabled(enable);

    }

    /**
     * Replaces the timer with one of custom duration; the next startTimeCounter reuses it instead
     * of creating the 60-second one.
     */
    public void setTimeCount(long millisInFuture, long countDownInterval) {
        mTimeCount = new registerTimer(millisInFuture, countDownInterval);
    }

    /**
     * Ends the countdown early; the label and flag are reset even when no timer exists.
     */
    public void stopTimerCount() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        onTimeCounterFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after the activity is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }


    /**
     * Clears the second field, then switches its label, input type and hint between numeric code
     * entry and masked password entry; mLoginMode itself is left unchanged.
     */
    private void changeMode(int loginMode) {
        etPassword.setText("");
        if (loginMode == MODE_VCODE) {
            llVcodeLabel.setVisibility(View.VISIBLE);
            etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPassword.setHint(R.string.input_vcode_hint);
        } else {
            llVcodeLabel.setVisibility(View.GONE);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setHint(R.string.input_pwd_hint);
        }
    }


    /**
     * Drops the field's focus, then hides the keyboard attached to its window.
     */
    public static void forceHideInputKeyboard(Context context, EditText editText) {
        editText.clearFocus();
        hideInputKeyboard(context, editText);
    }

    /**
     * HIDE_NOT_ALWAYS leaves up a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideInputKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private interface RegHxCallback {
        void onSucc(String userName);

        void onFail(int code, String msg);
    }
}
