/*
 * Lets the user withdraw part or all of their balance after a one-time authorization. getInfo
 * loads the account info into mInfo, which holds the balance and the auth flag and gates both
 * buttons. A withdraw click calls realWithdraw directly when mInfo.auth is set; otherwise it
 * starts WXUtils.login, whose answer returns as a WXAuthEvent on the event bus, is sent to the
 * server by doAuth, and then continues into realWithdraw. The withdraw request opens
 * WithdrawResultActivity with the outcome and closes this screen.
 */
package com.branodex.zongjieclientandroid.ui.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.AbsBindViewActivity;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.WXAuthEvent;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.AccountInfoResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.wxapi.WXUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawCashActivity extends AbsBindViewActivity {

    @BindView(R.id.iv_header)
    ImageView ivAvatar;
    @BindView(R.id.tv_header)
    TextView tvName;
    @BindView(R.id.et_with_draw_cash)
    EditText etWithDraw;
    @BindView(R.id.btn_withdraw)
    TextView btnWithdraw;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Account info from getInfo; null until that request succeeds, and both click paths do nothing
     * while it is null.
     */
    private AccountInfoResponse.Info mInfo;
    private LogUtils logger = LogUtils.withTag(WithdrawCashActivity.class.getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy rather than only while visible, so the auth
        // event is delivered even if this screen is not in the foreground when it is posted.
        EventBusUtils.register(this);
        initTitle();

        // Name and avatar come from the cached user info; when there is none, both views keep
        // their layout defaults.
        UserInfo info = UserModel.getInstance().getUserInfo();
        if (info != null) {
            String name = info.getNickname();
            String iconUrl = info.getAvatarUrl();
            tvName.setText(name);
            GlideImageLoader.create(ivAvatar).loadCircleImage(iconUrl, R.drawable.my_icon_default);
        }
        etWithDraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button background follows the text; the button stays clickable, and
                // realWithdraw checks for empty input itself.
                if (TextUtils.isEmpty(s.toString())) {
                    btnWithdraw.setBackgroundResource(R.drawable.btn_withdraw_disable);
                } else {
                    btnWithdraw.setBackgroundResource(R.drawable.btn_withdraw_normal);
                }
            }
        });
        getInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so the bus
        // stops delivering to a destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_cash;
    }

    @OnClick({R.id.btn_withdraw, R.id.tv_withdraw_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_withdraw:
                doWithdraw();
                break;
            case R.id.tv_withdraw_all:
                // The balance is unknown until getInfo succeeds, so the tap is ignored.
                if (mInfo == null) {
                    return;
                }
                // Copies the full balance into the field and moves the cursor to the end of the
                // inserted text.
                etWithDraw.setText(String.valueOf(mInfo.balance));
                etWithDraw.setSelection(etWithDraw.length());
                btnWithdraw.setBackgroundResource(R.drawable.btn_withdraw_normal);
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        setTitle(toolbar, R.string.withdraw_cash);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawCashActivity.this.onBackPressed();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXAuthHandle(WXAuthEvent wxAuthenEvent) {
        logger.info("onWXAuthHandle");
        // 0: authorized, -4: authorization denied, -2: cancelled by the user
        if (wxAuthenEvent.getResp().errCode == 0) {
            logger.info("auth succ code:" + wxAuthenEvent.getResp().code);
            doAuth(wxAuthenEvent.getResp().code);
        } else if ( wxAuthenEvent.getResp().errCode == -4) {
            ToastManager.getInstance(this).showText("用户授权失败");
        } else if (wxAuthenEvent.getResp().errCode == -2) {
            ToastManager.getInstance(this).showText("取消授权");
        }
    }

    private void getInfo(){
        NetworkManager.getInstance().getAccountService().getInfo(UserModel.getInstance().getToken())
                .enqueue(new MyCallback<AccountInfoResponse>(this) {
                    @Override
                    public void onSucc(AccountInfoResponse info) {
                        // Keeps the whole info object, which later supplies the balance for the
                        // withdraw-all tap and the auth flag for doWithdraw.
                        mInfo = info.data;
                        if (etWithDraw != null) {
                            // Shows the available balance as the input hint, so the field still
                            // shows it while empty.
                            etWithDraw.setHint("可提余额" + info.data.balanceStr);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        handleDefaultRquestError(errorCode, message);
                    }
                });
    }

    /**
     * Sends the authorization code to the server; on success the local auth flag is set so later
     * withdrawals skip authorization, and the pending withdrawal proceeds at once.
     */
    private void doAuth(String code) {
        NetworkManager.getInstance().getAccountService().wxAuth(code)
                .enqueue(new MyCallback<BaseResponse>(this) {
                    @Override
                    public void onSucc(BaseResponse baseResponse) {
                        mInfo.auth = true;
                        realWithdraw();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        handleDefaultRquestError(errorCode, message);
                    }
                });
    }

    private void doWithdraw() {
        if (mInfo == null) {
            return;
        }
        // Without authorization the withdrawal waits: WXUtils.login starts the flow, and
        // onWXAuthHandle resumes it through doAuth.
        if (mInfo.auth) {
            realWithdraw();
        } else {
           WXUtils.login();
        }
    }

    private void realWithdraw() {
        // The text is sent exactly as typed; only the empty case is checked here, and any other
        // rejection arrives through onError.
        String money = etWithDraw.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastManager.getInstance(this).showText("请输入提现金额");
            return;
        }

        try {
            NetworkManager.getInstance().getAccountService().withdraw(money)
                    .enqueue(new MyCallback<BaseResponse>(this) {
                        @Override
                        public void onSucc(BaseResponse baseResponse) {
                            // Both outcomes open WithdrawResultActivity with extra_status,
                            // failures also pass the server message as extra_status_info, and
                            // finish removes this screen so back does not return to the form.
                            Intent intent = new Intent(WithdrawCashActivity.this, WithdrawResultActivity.class);
                            intent.putExtra("extra_status", true);
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Intent intent = new Intent(WithdrawCashActivity.this, WithdrawResultActivity.class);
                            intent.putExtra("extra_status", false);
                            intent.putExtra("extra_status_info", message);
                            startActivity(intent);
                            finish();
                        }
                    });
        } catch (NumberFormatException e) {

        }
    }
}
