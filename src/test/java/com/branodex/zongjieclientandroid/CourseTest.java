/*
 * Opens MainActivity after sign-in and takes the ClassFragment course tab from MainFragment's
 * child fragments. Each test plays the H5 page by calling methods on page(fragment), such as
 * setGradeList, callNavPage, openNewLink, callNavShare and tokenExpire, as the page would send
 * them. It then checks which activity was started, which fragment was pushed over the tabs in
 * MainActivity's own fragment manager, or, through handlerCall(web(course)), what the app sent
 * back into the page. The route and json helpers build the JSON arguments that these calls take.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.jsbridge.JSApi;
import com.branodex.zongjieclientandroid.ui.LiveNativeActivity;
import com.branodex.zongjieclientandroid.ui.LoginActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.PlaybackNativeActivity;
import com.branodex.zongjieclientandroid.ui.dialog.ZJGradeDialog;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.MyClassDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.MyOrderListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.OrderDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.SettingFragment;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.flyco.tablayout.CommonTabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import wendu.dsbridge.DWebView;

/**
 * The course tab: its H5 page (played by calling the JSApi the tab registered on its DWebView) and
 * the routes the page asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * All three are rebuilt in openTheCourseTab before every test.
     */
    private MainActivity main;
    private MainFragment home;
    private ClassFragment course;

    @Before
    public void openTheCourseTab() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.findFragment(MainFragment.class);
        // The tab is looked up by its class name as the tag, the same convention opened() uses for
        // pages pushed over the tabs.
        course = (ClassFragment) home.getChildFragmentManager().findFragmentByTag(ClassFragment.class.getName());
        settle(200);
    }

    @Test
    public void aGradeChosenOnTheCourseTabReachesThePage() throws Exception {
        // Three grades reach the tab, and no grade has been chosen yet.
        page(course).setGradeList(json("{\"grades\":[{\"id\":7,\"name\":\"初一\"},{\"id\":8,\"name\":\"初二\"},{\"id\":10,\"name\":\"高一\"}]}"));
        settle(200);
        // No current grade: the picker opens by itself and cannot be dismissed without a choice.
        ZJGradeDialog picker = null;
        // Keeps the last ZJGradeDialog in the activity's fragment list, so if more than one were
        // shown, the one listed last is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZJGradeDialog) picker = (ZJGradeDialog) f;
        }
        assertNotNull(picker);
        assertFalse(picker.isCancelable());
        rowWith((ViewGroup) picker.getDialog().getWindow().getDecorView(), "初二").performClick();
        settle(200);

        // Choosing 初二 must send JS_METHOD_SELECT_GRADE to the page with that grade's id 8 and its
        // name, show the name in the tab's right_tv, and make the picker cancelable from then on.
        JSONObject call = handlerCall(web(course));
        assertEquals(JSApi.JS_METHOD_SELECT_GRADE, call.getString("method"));
        assertEquals(8, call.getJSONArray("args").getJSONObject(0).getInt("id"));
        assertEquals("初二", call.getJSONArray("args").getJSONObject(0).getString("name"));
        assertEquals("初二", ((TextView) course.getView().findViewById(R.id.right_tv)).getText().toString());
        assertTrue(picker.isCancelable());
    }

    @Test
    public void theLiveRouteOpensTheLiveRoomWithTheServersToken() throws Exception {
        // A lecture that is over: the server refuses the access and no room opens.
        page(course).callNavPage(route("page_live", "{\"period_id\":1001,\"product_id\":201,\"course_id\":101,\"live_course_id\":\"lc1001\"}"));
        settle(500);
        // No activity started: the refused access for period 1001 leaves the app where it was.
        assertNull(nextStarted());

        page(course).callNavPage(route("page_live", "{\"period_id\":1003,\"product_id\":201,\"course_id\":101,\"live_course_id\":\"lc1003\"}"));
        LiveNativeActivity live = follow(LiveNativeActivity.class);
        // The live room is opened with type 1 and a 32-character token obtained from the server,
        // and it shows the live course id it was given.
        assertEquals(1, live.getIntent().getIntExtra("type", 0));
        assertEquals(32, live.getIntent().getStringExtra("token").length());
        assertTrue(visibleTexts(live.getWindow().getDecorView()).contains("lc1003"));
    }

    @Test
    public void theReplayRouteOpensThePlayback() throws Exception {
        page(course).callNavPage(route("page_play_back", "{\"period_id\":1002,\"product_id\":201,\"course_id\":101,\"live_course_id\":\"lc1002\"}"));
        PlaybackNativeActivity replay = follow(PlaybackNativeActivity.class);
        // The replay uses type 2, where the live room above uses type 1, and it also needs the
        // 32-character token.
        assertEquals(2, replay.getIntent().getIntExtra("type", 0));
        assertEquals(32, replay.getIntent().getStringExtra("token").length());
        assertTrue(visibleTexts(replay.getWindow().getDecorView()).contains("lc1002"));
    }

    @Test
    public void theClassDetailRouteOpensTheClassOverTheTabs() throws Exception {
        page(course).callNavPage(route("page_my_course_detail", "{\"course_id\":101,\"class_id\":1,\"product_id\":201}"));
        MyClassDetailFragment detail = opened(MyClassDetailFragment.class);
        waitUntil(() -> visibleTexts(detail.getView()).contains("初一数学暑期班"));
    }

    @Test
    public void theOrderRoutesOpenTheListAndTheDetailOverTheTabs() throws Exception {
        page(course).callNavPage(route("page_my_order_list", "{}"));
        MyOrderListFragment list = opened(MyOrderListFragment.class);
        waitUntil(() -> visibleTexts(list.getView()).contains("初一数学暑期班"));
        // Popping the list and settling lets home show again, since opened() checks that home is
        // hidden once the order detail is pushed.
        list.pop();
        settle(100);

        page(course).callNavPage(route("page_order_detail", "{\"order_id\":\"O20240701001\"}"));
        OrderDetailFragment detail = opened(OrderDetailFragment.class);
        waitUntil(() -> visibleTexts(detail.getView()).contains("O20240701001"));
    }

    @Test
    public void aPageSharedFromTheBridgeThreadShowsTheShareSheet() throws Exception {
        page(course).openNewLink("http://127.0.0.1/h5/product?id=201");
        settle(300);
        CommonWebFragment product = main.findFragment(CommonWebFragment.class);
        View sheet = product.getView().findViewById(R.id.rl_share);
        Throwable[] thrown = new Throwable[1];
        // The share call runs on a separate thread, as it would from the bridge. Any exception is
        // caught into thrown, because one raised inside that thread would not fail the test by
        // itself.
        Thread bridge = new Thread(() -> {
            try {
                page(product).callNavShare(json("{\"title\":\"初一数学\",\"desc\":\"暑期班\",\"link\":\"http://127.0.0.1/h5/product?id=201\",\"imgUrl\":\"\"}"));
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        // join waits for the call to finish, and settle then lets any work it posted to the main
        // thread run before the sheet is checked.
        bridge.join();
        settle(100);
        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // WeChat is not on this device: the user is told so and the sheet closes.
        sheet.findViewById(R.id.ll_friend).performClick();
        assertEquals(main.getString(R.string.share_wx_not_installed), toastText());
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void myCourseFromAPageOverTheMineTabShowsTheCourseTab() throws Exception {
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        settle(300);
        SettingFragment mine = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        mine.getView().findViewById(R.id.cl_my_order).performClick();
        CommonWebFragment orders = opened(CommonWebFragment.class);

        // The page_my_course route sent from that page must pop it, then switch MainFragment to
        // tab 0 with the course tab shown and the mine tab hidden.
        page(orders).callNavPage(route("page_my_course", "{}"));
        settle(300);
        assertFalse(orders.isAdded());
        assertTrue(home.isVisible());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(course.isVisible());
        assertFalse(mine.isVisible());
    }

    @Test
    public void anExpiredTokenOnThePageLeadsToLogin() throws Exception {
        // An expired token reported by the page must lead to LoginActivity and leave the stored
        // login token empty.
        page(course).tokenExpire(null);
        follow(LoginActivity.class);
        assertEquals("", SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
    }

    // ---- the page's side ----

    /** The page pushed over the tabs (at MainFragment's level), once shown. */
    private <T extends Fragment> T opened(Class<T> type) throws Exception {
        // Settles first, then looks the page up in the activity's manager by class name. It counts
        // as over the tabs only if the page is visible while MainFragment is hidden.
        settle(300);
        T page = type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
        assertNotNull(type.getSimpleName(), page);
        assertTrue(page.isVisible());
        assertTrue(home.isHidden());
        return page;
    }


    private static JSONObject route(String page, String params) throws Exception {
        // params is parsed from the string, so malformed JSON throws a JSONException before any
        // call is made.
        return new JSONObject().put("page", page).put("params", new JSONObject(params));
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    /**
     * Depth-first over the children of root, comparing TextView text exactly. Unlike find in the
     * class-detail tests, it does not test root itself and does not skip hidden views.
     */
    private static View rowWith(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = rowWith((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
