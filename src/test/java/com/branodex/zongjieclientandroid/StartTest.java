/*
 * Robolectric tests of the app's start path, each building its activities directly. A first start
 * finishes the splash at once and leads to the welcome guide. Leaving the guide through btn_enter
 * saves a per-version flag and leads to login, and a later splash then asks for storage and still
 * reaches login after the user answers. With the flag, a login token and an id saved, and storage
 * granted, the splash reaches the main screen. Where the splash has to wait, the test advances the
 * main looper by 1.5 s before the follow step.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.branodex.zongjieclientandroid.ui.LoginActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.SplashActivity;
import com.branodex.zongjieclientandroid.ui.WelcomeGuideActivity;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.zongjieclientandroid.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void firstStartOpensTheGuide() throws Exception {
        // With no guide flag saved, the assertion below shows that the splash is already finishing
        // once setup returns, with no looper time given.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        follow(WelcomeGuideActivity.class);
    }

    @Test
    public void leavingTheGuideOpensLoginAndTheNextStartSkipsIt() throws Exception {
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup();
        click(guide.get(), R.id.btn_enter);
        follow(LoginActivity.class);
        guide.pause();
        // The key joins the prefix with the app's version code, so the flag saved here holds for
        // this version code only.
        assertTrue(SpUtil.getBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + AppInfoUtil.getAppVersionCode(), false));

        // The splash asks for storage (the first commit asked for nothing and crashed), then
        // goes on to login once the user has answered.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The answer passed with request code 0 is a denial, yet login still follows once the
        // looper has run.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the main-looper tasks posted with a delay of up to 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        follow(LoginActivity.class);
    }

    @Test
    public void aSavedSessionOpensTheMainScreen() throws Exception {
        SpUtil.saveBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + AppInfoUtil.getAppVersionCode(), true);
        SpUtil.saveString(SpUtil.SP_LOGIN_TOKEN, "saved-token");
        SpUtil.saveString(SpUtil.SP_LOGIN_HX_UID, "u_1");
        // Storage is granted before the splash starts, so unlike the test above, no permission
        // answer is given before idling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        follow(MainActivity.class);
    }
}
