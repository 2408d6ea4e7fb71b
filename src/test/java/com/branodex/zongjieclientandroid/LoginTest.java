/*
 * Drives the login and registration screens under Robolectric against backend(), checking which
 * activity starts next and what SpUtil stores for the session. Each test builds a fresh activity,
 * fills fields and clicks buttons through the shared helpers, then waits for a toast or a started
 * activity. The screen opens in SMS-code mode, where et_password takes the code, so passwordLogin
 * switches the mode before typing.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import com.branodex.zongjieclientandroid.ui.LoginActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.RegisteredActivity;
import com.branodex.zongjieclientandroid.util.SpUtil;

import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The first two tests rely on the backend accepting 123456 for this phone and rejecting
     * 654321.
     */
    private static final String PHONE = "13800000000";

    @Before
    public void setUp() {
        // Fetched before every test, ahead of any activity that sends a request.
        backend();
    }

    /**
     * Returns as soon as login is clicked, so each caller waits for the outcome itself.
     */
    private LoginActivity passwordLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_change_mode);
        type(login, R.id.et_userId, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void theRightPasswordStoresTheSessionAndOpensTheMainScreen() throws Exception {
        LoginActivity login = passwordLogin(PHONE, "123456");
        follow(MainActivity.class);
        // Success must finish the login screen and store a token plus the uid u_1 that the backend
        // gives this phone.
        assertTrue(login.isFinishing());
        assertFalse(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN).isEmpty());
        assertEquals("u_1", SpUtil.getString(SpUtil.SP_LOGIN_HX_UID));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = passwordLogin(PHONE, "654321");
        // The error comes back asynchronously, so the toast is polled; no token may be stored.
        waitUntil(() -> "手机号或密码错误".equals(toastText()));
        assertFalse(login.isFinishing());
        assertEquals("", SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
    }

    @Test
    public void anSmsCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userId, PHONE);
        // lastCode reads the code the backend issued for this phone, and it is polled until that
        // code exists.
        click(login, R.id.btn_verify_code);
        waitUntil(() -> backend().lastCode(PHONE) != null);
        type(login, R.id.et_password, backend().lastCode(PHONE));
        click(login, R.id.btn_login);
        follow(MainActivity.class);
    }

    @Test
    public void aPasswordSetByPhoneLogsInAfterwards() throws Exception {
        String phone = "13900000001";
        // Uses a second phone. The SMS code goes in et_password and the new password in
        // et_comfirm, and the activity finishing marks registration as done.
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(register, R.id.et_userId, phone);
        click(register, R.id.btn_verify_code);
        waitUntil(() -> backend().lastCode(phone) != null);
        type(register, R.id.et_password, backend().lastCode(phone));
        type(register, R.id.et_comfirm, "abc123");
        click(register, R.id.btn_register);
        waitUntil(register::isFinishing);

        passwordLogin(phone, "abc123");
        follow(MainActivity.class);
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userId, PHONE);
        type(login, R.id.et_password, "1234");
        // Clearing a phone that was already typed checks that validation reads the current text.
        // The toast is read without waiting and the progress view stays GONE, so the refusal
        // happens before any request.
        type(login, R.id.et_userId, "");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.please_input_phone), toastText());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void anExpiredSessionBringsTheLoginScreen() throws Exception {
        // A token the backend is expected to refuse, so the mine tab's profile request fails and
        // the session is cleared.
        SpUtil.saveString(SpUtil.SP_LOGIN_TOKEN, "expired");
        SpUtil.saveString(SpUtil.SP_LOGIN_HX_UID, "u_1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "mine" tab asks for the profile with the saved token.
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        follow(LoginActivity.class);
        assertEquals("", SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
    }
}
