/*
 * Screen for changing the user's nickname. onCreate reads the current user from a JSON argument,
 * and initView fills the input with it and opens the keyboard. The button click checks the input,
 * then uploads it through the user service. On success, the screen hands the new nickname back as
 * a fragment result, posts an update event, and closes itself.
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

import com.google.gson.Gson;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.UpdateUserInfoEvent;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.branodex_base.util.EventBusUtils;

public class ModifyNickFragment extends AbsBaseBackFragment {

    public static final String TAG = "ModifyNickFragment";

    private static final String ARG_TITLE = "arg_title";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_container)
    LinearLayout flContainer;
    @BindView(R.id.et_modify_nick)
    EditText etModifyNick;
    @BindView(R.id.btn_modify_nick)
    Button btnModifyNick;

    private UserInfo mUserInfo;

    /**
     * Callers pass a bundle whose "user_info" entry holds a UserInfo serialized as JSON, which
     * onCreate reads.
     */
    public static ModifyNickFragment newInstance(Bundle bundle) {
        ModifyNickFragment fragment = new ModifyNickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null){
            // When the key is absent, getString gives null and Gson returns null for a null
            // string. mUserInfo then stays null and initView leaves the field empty.
            String json = arguments.getString("user_info");
            mUserInfo = new Gson().fromJson(json, UserInfo.class);
        }

    }

    @Override
    protected void initView(View v) {
        setTitle(toolbar, R.string.change_nick);

        if (mUserInfo != null){
            etModifyNick.setText(mUserInfo.getNickname());
        }

        initToolbarNav(toolbar);

        // The input gets focus and the keyboard as soon as the view is set up. onSupportInvisible
        // hides the keyboard again.
        showSoftInput(etModifyNick);

    }

    @OnClick({R.id.btn_modify_nick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_modify_nick:
                //进行修改
                if (TextUtils.isEmpty(etModifyNick.getText().toString().trim())){
                    ToastManager.getInstance(getContext()).showResource(R.string.input_empty);
                    return;
                }
                NetworkManager.getInstance().getUserService().userUploadNick(etModifyNick.getText().toString())
                        .enqueue(new MyCallback<BaseResponse>(this) {
                    @Override
                    public void onSucc(BaseResponse baseResponse) {
                        // The result bundle carries the edited text under "changed_user_nick". It
                        // is set before pop() so the fragment that opened this one receives it on
                        // return.
                        Bundle bundle = new Bundle();
                        bundle.putString("changed_user_nick", etModifyNick.getText().toString());
                        setFragmentResult(RESULT_OK, bundle);
                        ToastManager.getInstance(getContext()).showResource(R.string.change_success);
                        // The event lets other listeners reload user info. Those listeners can
                        // include screens that did not start this fragment.
                        EventBusUtils.post(new UpdateUserInfoEvent());
                        pop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Failed requests get the base class's shared handling of the code and
                        // message. The screen stays open so the user can retry.
                        handleDefaultRquestError(code, msg);
                    }
                });
                break;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hiding the keyboard here keeps it from staying on screen after the user navigates away
        // or this fragment is covered.
        hideSoftInput();
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_modify_nick;
    }
}
