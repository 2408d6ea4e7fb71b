/*
 * Keeps the signed-in user's token, profile and chat account id, restores them from SpUtil storage
 * in init() and clears them in reset(). For the EMClient chat login, a missing id is first
 * registered by sending the token to the server in regHx. loginHx then signs in with a password
 * built from that id. On success the id is saved to storage and conversations and groups are
 * loaded. The static isLogin flag records that a chat login succeeded, so
 * checkoutHyLoginServiceStatus only reloads data instead of logging in again. Results reach
 * callers through LoginHxCallback.
 */
package com.branodex.zongjieclientandroid.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.branodex.zongjieclientandroid.model.response.HxRegResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.util.SpUtil;

public class UserModel {

    /**
     * Session token sent to the server when registering a chat id; getToken refills it from
     * storage when it is empty.
     */
    private String token;
    private UserInfo userInfo;
    /**
     * Chat account id; null or empty means the account must be registered before loginHx can
     * succeed.
     */
    private String hxId;
    private static UserModel instance;
    /**
     * Set to true only by a successful loginHx and back to false by reset.
     */
    private static boolean isLogin;
    /**
     * Static retry counter for regHx on error code 51; it is shared by all registrations and goes
     * back to 0 once retries run out.
     */
    private static int requestCount;

    private UserModel() {

    }

    /**
     * Lazily creates the instance when none exists yet and returns it.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            synchronized(UserModel.class) {
                instance = new UserModel();
            }
        }
        return instance;
    }

    /**
     * Each field is overwritten only when its stored string is non-empty, so a missing key keeps
     * the current value. Malformed profile JSON is swallowed and leaves userInfo unchanged.
     */
    public void init() {
        String userInfoJson = SpUtil.getString(SpUtil.SP_USER_INFO);
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
            } catch (JsonSyntaxException e) {
            }
        }
        String loginToken = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        if (!TextUtils.isEmpty(loginToken)) {
            token = loginToken;
        }

        String loginHxUid = SpUtil.getString(SpUtil.SP_LOGIN_HX_UID);
        if (!TextUtils.isEmpty(loginHxUid)) {
            hxId = loginHxUid;
        }

    }

    /**
     * 登陆环信服务
     */
    public void checkoutHyLoginServiceStatus() {

        // Already logged in: only reloads the SDK's conversations and groups.
        if (isLogin) {
           //当前已经登陆 不需要再登陆
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();

        } else {  //当前分为两种状态的 1:没登陆，2.从来没有登陆
            // No known id: register one with the token, store it, then log in with it. Failures on
            // this path are dropped without notice.
            if (TextUtils.isEmpty(hxId)) {//没登陆 从来没登陆
                regHx(token, new UserModelHxCallback() {

                    @Override
                    public void onSucc(String result) {
                        // Stored before loginHx is called, because the call passes the field hxId
                        // rather than result.
                        setHxId(result);
                        loginHx(hxId, new LoginHxCallback() {

                            @Override
                            public void onSucc() {
                            }

                            @Override
                            public void onFail(int code, String error) {

                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
            } else {//没登陆 登陆过  不同账号登陆用户
                // An id is known, so log in with it directly and skip registration.
                loginHx(hxId, new LoginHxCallback() {

                    @Override
                    public void onSucc() {
                    }

                    @Override
                    public void onFail(int code, String error) {

                    }
                });
            }

        }

    }

    /**
     * 手动登陆环信服务
     */
    public void resertLoginHyServiceStatus(final LoginHxCallback callback) {

        // Clearing hxId makes the isEmpty check below true, so this call always registers a fresh
        // id and logs in with it. Every outcome of that path reaches the caller's callback.
        hxId = "";
        if (TextUtils.isEmpty(hxId)) {//没登陆 从来没登陆
            regHx(token, new UserModelHxCallback() {

                @Override
                public void onSucc(String result) {
                    // A null id from the server is reported as onFail(-1, null).
                    if (result != null) {
                        setHxId(result);
                        loginHx(hxId, new LoginHxCallback() {

                            @Override
                            public void onSucc() {

                                if (callback != null) {
                                    callback.onSucc();
                                }
                            }

                            @Override
                            public void onFail(int code, String error) {
                                System.out.print(error);
                                if (callback != null) {
                                    callback.onFail(code, error);
                                }
                            }
                        });
                    } else if (callback != null) {
                        callback.onFail(-1, null);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    if (callback != null) {
                        callback.onFail(code, error);
                    }
                }
            });
        } else {//没登陆 登陆过  不同账号登陆用户
            loginHx(hxId, new LoginHxCallback() {

                @Override
                public void onSucc() {
                    if (callback != null) {
                        callback.onSucc();
                    }
                }

                @Override
                public void onFail(int code, String error) {

                }
            });
        }

    }

  
    /**
     * 去服务器注册用户环信Id
     */
    private void regHx(final String token, final UserModelHxCallback callback) {
        // Queues the registration request with the token. On success, result.data, the new id,
        // goes to the callback.
        NetworkManager.getInstance().getUserService().hxRegUserV1(token).enqueue(new MyCallback<HxRegResponse>() {

            @Override
            public void onSucc(HxRegResponse result) {
                if (callback != null) {
                    callback.onSucc(result.data);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Code 51 is retried while requestCount is 5 or less. Starting at 0, errors at
                // counts 0 through 5 each queue a retry and bump the count, which makes 6 retries.
                // The 7th error sees 6, resets the count and reports failure. Any other code fails
                // at once.
                if (code == 51) {
                    if (requestCount > 5) {
                        requestCount = 0;
                        if (callback != null) {
                            callback.onFail(code, error);
                        }
                    } else {
                        regHx(token, callback);
                        requestCount++;
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(code, error);
                    }
                }
            }

        });
    }

    /**
     * 登录环信
     */
    public void loginHx(final String hxId, final LoginHxCallback callback) {
        // An empty id fails immediately with code -1 and a null message, without calling the SDK.
        if (TextUtils.isEmpty(hxId)) {
            if (callback != null) {
                callback.onFail(-1, null);
            }
            return;
        }
        String template = "<HX_PASSWORD_PREFIX>%1$s<HX_PASSWORD_SUFFIX>";
        // The id is lowercased and every "u_" is removed before it fills the template's
        // placeholder, so "U_123" becomes "123".
        String password = template.replace("%1$s", hxId.toLowerCase().replace("u_", ""));
        EMClient.getInstance().login(hxId, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Marks the login, loads groups and conversations, and saves the id so a later
                // init() restores it.
                isLogin = true;
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                SpUtil.saveString(SpUtil.SP_LOGIN_HX_UID, hxId);
                UserModel.getInstance().setHxId(hxId);
                if (callback != null) {
                    callback.onSucc();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFail(code, error);
                }

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * If the cached token is null or empty, reads the stored one and caches it; the result can
     * still be empty.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SpUtil.getString(SpUtil.SP_LOGIN_TOKEN);
        }
        return token;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    /**
     * Clears the three stored keys and every in-memory field, including the static login flag.
     */
    public void reset() {
        SpUtil.removeString(SpUtil.SP_LOGIN_TOKEN);
        SpUtil.removeString(SpUtil.SP_USER_INFO);
        SpUtil.removeString(SpUtil.SP_LOGIN_HX_UID);
        token = null;
        userInfo = null;
        hxId = null;
        isLogin = false;
    }

    /**
     * onFail gets -1 and a null message for local failures (empty id or null registration result);
     * otherwise it gets the code and message from the SDK or server.
     */
    public interface LoginHxCallback {

        /**
         * 成功
         */
        void onSucc();

        /**
         * 失败
         *
         * @param code
         * @param error
         */
        void onFail(final int code, final String error);
    }

    /**
     * onSucc receives the id returned by the server, which may be null.
     */
    private interface UserModelHxCallback {

        /**
         * 成功
         *
         * @param result
         */
        void onSucc(final String result);

        /**
         * 失败
         *
         * @param code
         * @param error
         */
        void onFail(final int code, final String error);
    }

}
