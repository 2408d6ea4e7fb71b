/*
 * Signs a user in with a phone number and either an SMS code or a password, then opens the main
 * screen. Edits to the two fields decide whether the code button and the login button are enabled.
 * Tapping the code button requests an SMS and starts a 60-second countdown, and the voice-code
 * link appears once fewer than 50 seconds remain. A successful login stores the token, then
 * fetches and stores the user profile and binds a push alias. At the same time it registers the
 * user with hx if the response has no hxId, and then logs in to hx. However the hx step ends, the
 * progress view is hidden and MainActivity replaces this screen.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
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

import com.google.gson.Gson;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.HxRegResponse;
import com.branodex.zongjieclientandroid.model.response.LoginResponse;
import com.branodex.zongjieclientandroid.model.response.UserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.service.impl.PushService;
import com.branodex.zongjieclientandroid.ui.view.ClearEditText;
import com.branodex.zongjieclientandroid.util.MD5Utils;
import com.branodex.zongjieclientandroid.util.SpUtil;

public class LoginActivity extends BaseActivity {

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
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_verify_code)
    TextView btnVerifyCode;
    @BindView(R.id.btn_change_mode)
    TextView btnChangeMode;
    @BindView(R.id.rl_progress)
    View rlProgress;
    @BindView(R.id.btn_change_password)
    TextView registPasswordBtn;
    @BindView(R.id.btn_voice_vcode)
    TextView btnVoiceVcode;

    /**
     * Created lazily by startTimeCounter and reused for later sends. It is cancelled and cleared
     * in onDestroy so that no tick reaches views after the screen is gone.
     */
    private TimeCount mTimeCount;
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());
    /**
     * Blocks overlapping SMS requests. It is cleared when a request is sent, and set again when
     * the request fails, when the phone is empty, or when the countdown finishes. While a request
     * or countdown is running, the code button sends nothing.
     */
    private boolean mMaySendVcode = true;

    private static final int MODE_VCODE = 0;
    private static final int MODE_PWD = 1;
    /**
     * Selects the login endpoint and what etPassword holds. Only btn_change_mode toggles it.
     */
    private int mLoginMode = MODE_VCODE;// 登录方式，0：短信验证码登录，1：密码登录

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved token means a session already exists, so the main screen is opened at once.
        // finish() does not return early, so the layout and bindings below are still set up on
        // this instance.
        if (!TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN))) {
            startMainActivityAndFinishSelf();
        }
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the views exist; initView relies on every bound
        // field being non-null.
        ButterKnife.bind(this);
        initView();
        setSwipeBackEnable(false);
    }

    private void initView() {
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

        // Both fields start empty, so login starts disabled. It is re-evaluated on every password
        // edit through checkAndSetLoginBtn.
        btnLogin.setEnabled(false);

        etUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty phone, with no format check, enables the code button and gives it
                // the dark color. Clearing the phone disables it and turns it grey.
                String phoneNumber = etUserId.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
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
     * Both fields must be non-empty. Whitespace counts as content here, while login() trims the
     * values before its own emptiness checks.
     */
    private void checkAndSetLoginBtn() {
        String userId = etUserId.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
    }

    @OnClick({R.id.btn_verify_code, R.id.btn_login, R.id.btn_change_mode, R.id.btn_change_password, R.id.btn_voice_vcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_code://获得验证码
                // Focus moves to the code field on every tap, even when a request or countdown is
                // already running and nothing is sent.
                if (mMaySendVcode) {
                    mMaySendVcode = false;
                    getVerifyCode();
                }
                etPassword.requestFocus();
                break;
            case R.id.btn_voice_vcode://获得语音验证码
                //调用接口，获取语音验证码
                getVoiceVerifyCode();
                break;
            case R.id.btn_login:
                login();
                break;
            // Flips between the two modes and rebuilds the input field for the new one.
            case R.id.btn_change_mode:
                if (mLoginMode == MODE_VCODE) {
                    mLoginMode = MODE_PWD;
                } else {
                    mLoginMode = MODE_VCODE;
                }
                changeMode(mLoginMode);
                break;
            case R.id.btn_change_password://注册登陆
                startActivity(new Intent(this, RegisteredActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the SMS request for the trimmed phone. On success it starts the countdown, which keeps
     * mMaySendVcode false until it finishes. On failure it allows sending again and shows the
     * server message.
     */
    private void getVerifyCode() {
        String phone = etUserId.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastManager.getInstance(this).showResource(R.string.please_input_phone);
            // Restores the flag that onClick cleared. Otherwise the button would stay inert with
            // no countdown to reset it.
            mMaySendVcode = true;
            return;
        }
        NetworkManager.getInstance().getUserService().getVerifyCode(phone)
                .enqueue(new MyCallback<BaseResponse>() {

                    @Override
                    public void onSucc(BaseResponse baseResponse) {
                        ToastManager.getInstance(LoginActivity.this).showResource(R.string.get_verify_code_success);
                        startTimeCounter();
                    }

                    @Override
                    public void onError(int code, String message) {
                        mMaySendVcode = true;
                        ToastManager.getInstance(LoginActivity.this).showText(message);
                    }

                });
    }

    /**
     * Requests the code by voice call. It does not check mMaySendVcode and starts no countdown.
     */
    private void getVoiceVerifyCode() {
        String phone = etUserId.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastManager.getInstance(this).showResource(R.string.please_input_phone);
            mMaySendVcode = true;
            return;
        }
        NetworkManager.getInstance().getUserService().getVerifyCodeByPhone(phone)
                .enqueue(new MyCallback<BaseResponse>() {

                    @Override
                    public void onSucc(BaseResponse baseResponse) {
                        ToastManager.getInstance(LoginActivity.this).showResource(R.string.get_voice_verify_code_success);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastManager.getInstance(LoginActivity.this).showText(message);
                    }

                });
    }

    /**
     * Validates both fields, hides the keyboard, shows progress, and sends one of two login
     * requests that share a single callback. In MODE_VCODE etPassword holds the SMS code; in
     * MODE_PWD it holds the plain password.
     */
    public void login() {
        String phone = etUserId.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastManager.getInstance(this).showResource(R.string.please_input_phone);
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            if (mLoginMode == MODE_VCODE) {
                ToastManager.getInstance(this).showResource(R.string.please_input_verify_code);
            } else {
                ToastManager.getInstance(this).showResource(R.string.please_input_pwd);
            }
            return;
        }
        // clearFocus fires the focus listeners, so the selected highlight on ll_userId and
        // ll_password is switched off as well.
        forceHideInputKeyboard(this, etUserId);
        forceHideInputKeyboard(this, etPassword);
        // Stays visible until an hx outcome or the login error hides it; saving the token does not
        // hide it.
        rlProgress.setVisibility(View.VISIBLE);

        MyCallback<LoginResponse> callback = new MyCallback<LoginResponse>() {

            @Override
            public void onSucc(LoginResponse loginResponse) {
                // The token is persisted so a later launch skips this screen (see onCreate), and
                // it is also kept in UserModel.
                final String token = loginResponse.data.token;
                SpUtil.saveString(SpUtil.SP_LOGIN_TOKEN, token);
                UserModel.getInstance().setToken(token);

                // 登陆成功后，获取用户基本信息，保存在SP中
                NetworkManager.getInstance().getUserService().getUserInfo()
                        .enqueue(new MyCallback<UserInfoResponse>() {

                            @Override
                            public void onSucc(UserInfoResponse userInfoResponse) {
                                // The profile request is enqueued and the code goes straight on to
                                // the hx step, so navigation can happen before this runs. The
                                // profile is kept in UserModel and also saved as Gson JSON under
                                // SP_USER_INFO.
                                UserModel.getInstance().setUserInfo(userInfoResponse.getData());
                                SpUtil.saveString(SpUtil.SP_USER_INFO, new Gson().toJson(userInfoResponse.getData()));
                                Integer userId = userInfoResponse.getData().getId();
                                // Binding the push alias to the user id is tried at most twice; a
                                // second failure is only logged.
                                if (!PushService.bindAlias(getBaseContext(), userId)) {
                                    azjLogger.warn("PushService.bindAlias fail, userId = " + userId);
                                    boolean retry = PushService.bindAlias(getBaseContext(), userId);
                                    azjLogger.debug("PushService.bindAlias retry, ret = " + retry + ", userId = " + userId);
                                } else {
                                    azjLogger.debug("PushService.bindAlias success, userId = " + userId);
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // A failed profile fetch is only logged and does not stop the hx
                                // step or navigation.
                                azjLogger.error("getUserInfo onError code:" + code + ", message:" + message);
                            }
                        });

                // With no hxId the account has no hx identity yet, so regHx creates one and the
                // returned id is used for loginHx. Otherwise the given hxId is used directly.
                if (TextUtils.isEmpty(loginResponse.data.hxId)) {
                    regHx(token, new RegHxCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            if (rlProgress != null) {
                                rlProgress.setVisibility(View.GONE);
                            }
                            // A failed hx registration still leads to the main screen.
                            startMainActivityAndFinishSelf();
                        }

                        @Override
                        public void onSucc(String data) {
                            // 注册hx成功，登陆hx
                            UserModel.getInstance().loginHx(data, new UserModel.LoginHxCallback() {
                                // Each loginHx outcome switches to the UI thread through
                                // runOnUiThread before it touches views and starts the activity.
                                @Override
                                public void onFail(int code, String msg) {
                                    // 登陆成功或失败，都只有一个处理，进入首页
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (rlProgress != null) {
                                                rlProgress.setVisibility(View.GONE);
                                            }
                                            startMainActivityAndFinishSelf();
                                        }
                                    });
                                }

                                @Override
                                public void onSucc() {
                                    // 登陆成功或失败，都只有一个处理，进入首页
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (rlProgress != null) {
                                                rlProgress.setVisibility(View.GONE);
                                            }
                                            startMainActivityAndFinishSelf();
                                        }
                                    });

                                }
                            });
                        }
                    });
                } else {
                    // 直接登陆hx
                    UserModel.getInstance().loginHx(loginResponse.data.hxId, new UserModel.LoginHxCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            // 登陆成功或失败，都只有一个处理，进入首页
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (rlProgress != null) {
                                        rlProgress.setVisibility(View.GONE);
                                    }
                                    startMainActivityAndFinishSelf();
                                }
                            });
                        }

                        @Override
                        public void onSucc() {
                            // 登陆成功或失败，都只有一个处理，进入首页
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (rlProgress != null) {
                                        rlProgress.setVisibility(View.GONE);
                                    }
                                    startMainActivityAndFinishSelf();
                                }
                            });

                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                // The field is cleared and refocused. Setting empty text fires the password
                // watcher, which disables the login button again.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rlProgress != null) {
                            rlProgress.setVisibility(View.GONE);
                        }
                        if (etPassword != null) {
                            etPassword.setText("");
                            etPassword.requestFocus();
                        }
                        ToastManager.getInstance(LoginActivity.this).showText(message);
                    }
                });
            }
        };

        // SMS mode sends the code as typed. Password mode sends only MD5Utils.getMD5String of the
        // trimmed password, so for "abc" the request carries that hash and not "abc".
        if (mLoginMode == MODE_VCODE) {
            NetworkManager.getInstance().getUserService().login(phone, password).enqueue(callback);
        } else {
            String md5pwd = MD5Utils.getMD5String(password);
            NetworkManager.getInstance().getUserService().pwdLogin(phone, md5pwd).enqueue(callback);
        }
    }

    /**
     * All hx outcomes and the saved-token check end here. Finishing takes the login screen off the
     * back stack.
     */
    private void startMainActivityAndFinishSelf() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a 60000 ms timer ticking every 1000 ms only if none exists. A timer set through
     * setTimeCount is reused. CountDownTimer.start runs it from its full duration.
     */
    public void startTimeCounter() {
        if (mTimeCount == null) {
            mTimeCount = new TimeCount(60000L, 1000L);
        }
        mTimeCount.start();
    }

    /**
     * Forwards ticks and completion to the activity's countdown handlers.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            stopTimerCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            onTimeCounterTick(millisUntilFinished);
        }

    }

    /**
     * Seconds are whole by integer division, so 49500 ms shows 49. Since 49 < 50, the voice-code
     * link is shown from that tick on, about ten seconds after the request. Grey text marks the
     * countdown.
     */
    private void onTimeCounterTick(long millisUntilFinished) {
        String template = getResources().getString(R.string.resend_vocde_count_down);
        String content = String.format(template, (millisUntilFinished / 1000L));
        if ((millisUntilFinished / 1000L) < 50 && btnVoiceVcode != null) {
            btnVoiceVcode.setText(Html.fromHtml(getString(R.string.voice_vocde)));
            btnVoiceVcode.setVisibility(View.VISIBLE);
        }
        btnVerifyCode.setText(content);
        btnVerifyCode.setTextColor(getResources().getColor(R.color.c999));

    }

    /**
     * Restores the re-send label and the dark color, and allows sending again. The enabled state
     * is left as it is.
     */
    private void onTimeCounterFinished() {
        btnVerifyCode.setText(R.string.resend_vocde);
        btnVerifyCode.setTextColor(getResources().getColor(R.color.c333));
        mMaySendVcode = true;
    }

    /**
     * Sets both color and enabled state. The countdown changes only text and color, so editing the
     * phone mid-countdown can recolor the button while mMaySendVcode still blocks sending.
     */
    private void setBtnVerifyCode(boolean enableReGetVCode) {
        int color;
        if (enableReGetVCode) {
            color = getResources().getColor(R.color.c333);
        } else {
            color = getResources().getColor(R.color.c999);
        }
        btnVerifyCode.setTextColor(color);
        btnVerifyCode.setEnabled(enableReGetVCode);
    }

    /**
     * Replaces the timer with custom timing, which startTimeCounter then reuses instead of
     * creating the 60-second one.
     */
    public void setTimeCount(long millisInFuture, long countDownInterval) {
        mTimeCount = new TimeCount(millisInFuture, countDownInterval);
    }

    /**
     * Cancels the timer if there is one and resets the button; onFinish calls this after the last
     * tick.
     */
    public void stopTimerCount() {
        if (mTimeCount != null)
            mTimeCount.cancel();
        onTimeCounterFinished();
    }

    /**
     * Cancelling stops ticks that would otherwise update views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }


    /**
     * Registers the logged-in user with hx through hxRegUserV1 and passes the new id to
     * callback.onSucc. Error code 51 repeats the same request with the same token and callback;
     * any other error code goes to onFail.
     */
    private void regHx(final String token, final RegHxCallback callback) {

        MyCallback<HxRegResponse> baseCallback = new MyCallback<HxRegResponse>() {
            @Override
            public void onSucc(HxRegResponse data) {
                if (callback != null) {
                    callback.onSucc(data.data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                logger.info("on Error code:" + code + ", message:" + msg);
                if (code == 51) {
                    // 错误码51时重新注册
                    regHx(token, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                }

            }
        };

        NetworkManager.getInstance().getUserService().hxRegUserV1(token).enqueue(baseCallback);
    }


    /**
     * Outcome of regHx: onSucc receives the hx id taken from the registration response's data.
     */
    private interface RegHxCallback {
        void onSucc(String data);

        void onFail(int code, String msg);


    }

    /**
     * Clears the field so a code is not reused as a password or the other way round; the cleared
     * text also disables login through the watcher. SMS mode shows the code label and a numeric
     * keyboard. Password mode shows masked text and the register link. Both hide the voice-code
     * link.
     */
    private void changeMode(int mode) {
        etPassword.setText("");
        if (mode == MODE_VCODE) {
            llVcodeLabel.setVisibility(View.VISIBLE);
            etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPassword.setHint(R.string.input_vcode_hint);
            btnChangeMode.setText(R.string.login_pwd);
            registPasswordBtn.setVisibility(View.GONE);
        } else {
            llVcodeLabel.setVisibility(View.GONE);
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setHint(R.string.input_pwd_hint);
            btnChangeMode.setText(R.string.login_vcode);
            registPasswordBtn.setVisibility(View.VISIBLE);
        }
        btnVoiceVcode.setVisibility(View.GONE);
    }

    //强制隐藏android系统自带软键盘
    public static void forceHideInputKeyboard(Context context, final EditText editText) {
        editText.clearFocus();
        hideInputKeyboard(context, editText);
    }

    //隐藏android系统自带软键盘
    public static void hideInputKeyboard(Context context, EditText editText) {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly opened it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
