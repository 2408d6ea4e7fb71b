/*
 * Smoke tests that open each screen once and check that it shows something.
 * everyActivityOfTheManifestOpens lists the activities from the package manager and starts each
 * with an intent carrying the bundle from extras(). It then requires a laid-out content view or
 * another started activity, and destroys the activity before the next.
 * everyPageTheTabsOpenShowsItsLayout builds a list of pages with the arguments their factories
 * take, opens each over the tabs, requires it visible with a view, and pops it again.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.TaskPeriod;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerGroupInfoFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerGroupListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.common.CommonWebFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.MyClassDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.NoteDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.RangeListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.ExpressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.MyOrderListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.order.OrderDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddAddressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddAvatarFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.AddressFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.FeedbackFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.MessageFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.ModifyNickFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.MyInformationFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChapterListFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.ChooseCourseFragment;
import com.branodex.zongjieclientandroid.ui.fragment.task.TaskDetailFragment;
import com.branodex.zongjieclientandroid.util.SpUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Walks the screens: every activity of the manifest with the extras its callers pass, and every
 * page the main screen's tabs open over the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        signIn();
        // The welcome-guide flag is stored under a key ending in the current version code, and is
        // set before the loop so that every activity started below sees it.
        SpUtil.saveBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + com.branodex.zongjieclientandroid.util.AppInfoUtil.getAppVersionCode(), true);
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // More than 30 entries shows the manifest was really read; an empty array would make the
        // loop pass without checking anything.
        assertTrue(activities.length > 30);
        for (ActivityInfo info : activities) {
            // Every activity gets the same bundle of all known extras; an activity simply leaves
            // unread keys alone.
            Intent intent = new Intent().setClassName(app, info.name).putExtras(extras(info.name));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle(300);
            ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
            // A screen shows its layout, or hands over at once to the next (e.g. the system picker).
            assertTrue(info.name, content.getChildCount() > 0 || nextStarted() != null);
            // Each activity is taken down before the next starts, so screens do not pile up in the
            // one test.
            controller.pause().stop().destroy();
        }
    }

    /** The extras each screen's callers pass (seeded ids of the backend stand-in). */
    private static Bundle extras(String activity) {
        Bundle b = new Bundle();
        b.putString("url", "http://127.0.0.1/page");
        b.putString("param_url", "http://127.0.0.1/page");
        b.putInt("param_mode", 0);
        b.putLong("clickTime", System.currentTimeMillis());
        b.putString("token", "t");
        b.putString("id", "lc1001");
        // type is 2 only for activity names ending in PlaybackNativeActivity, and 1 for all
        // others.
        b.putInt("type", activity.endsWith("PlaybackNativeActivity") ? 2 : 1);
        b.putString("extra_period_title", "第1讲 有理数");
        b.putString("extra_teacher", "李老师");
        b.putInt("extra_class_id", 1);
        b.putInt("extra_course_id", 101);
        b.putInt("extra_product_id", 201);
        b.putInt("extra_period_id", 1001);
        b.putString("extra_course_name", "数学");
        b.putInt("extra_flow_id", 1);
        b.putInt("extra_note_id", 1);
        b.putBoolean("extra_status", true);
        b.putString("extra_title", "第1讲讲义");
        b.putString("extra_url", "/files/note1.pdf");
        // extra_period carries JSON text, not a parcelable.
        b.putString("extra_period", "{\"periodId\":1001,\"periodTitle\":\"第1讲 有理数\",\"answerText\":\"1. -3\"}");
        b.putStringArrayList("extra_paths", new ArrayList<>(Arrays.asList("/files/start.png")));
        b.putString("extra_uri", "http://127.0.0.1/video.mp4");
        return b;
    }

    @Test
    public void everyPageTheTabsOpenShowsItsLayout() throws Exception {
        signIn();
        // The saved user info is read after signIn, so the pages given user_info get the signed-in
        // account's data.
        String userInfo = SpUtil.getString(SpUtil.SP_USER_INFO);
        MyClassWrapper wrapper = new MyClassWrapper();
        MyClass myClass = new MyClass();
        myClass.setId(1);
        myClass.setCourseId(101);
        myClass.setProductId(201);
        wrapper.setMyClass(myClass);
        // The period is built from JSON through Gson, the same way extra_period is written as text
        // above.
        TaskPeriod period = new Gson().fromJson("{\"periodId\":1001,\"courseId\":101,\"productId\":201,\"periodTitle\":\"第1讲 有理数\"}", TaskPeriod.class);

        List<SupportFragment> pages = new ArrayList<>();
        pages.add(MyInformationFragment.newInstance());
        pages.add(CommonWebFragment.newInstance(NetworkManager.getH5OrderListPage()));
        pages.add(ChooseCourseFragment.newInstance());
        pages.add(ChapterListFragment.newInstance("初一数学暑期班", 1, 101, 201, 3));
        pages.add(TaskDetailFragment.newInstance(period));
        pages.add(MessageFragment.newInstance());
        pages.add(FeedbackFragment.newInstance("意见反馈"));
        pages.add(AddAvatarFragment.newInstance(bundle("user_info", userInfo)));
        pages.add(ModifyNickFragment.newInstance(bundle("user_info", userInfo)));
        pages.add(AddressFragment.newInstance(bundle("user_info", userInfo)));
        pages.add(AddAddressFragment.newInstance(bundle("toolbar_title", "新增地址")));
        pages.add(MyOrderListFragment.newInstance());
        pages.add(OrderDetailFragment.newInstance(bundle("extra_order_id", "O20240701001")));
        pages.add(ExpressFragment.newInstance("SF1234567890", "初一数学暑期班", "北京市朝阳区建国路1号", "2024/07/01 10:01:00"));
        // The wrapper is passed as its Gson JSON under my_class.
        pages.add(MyClassDetailFragment.newInstance(bundle("my_class", new Gson().toJson(wrapper))));
        pages.add(NoteDetailFragment.newInstance("第1讲讲义", "第1讲 有理数", null, NetworkManager.getH5MainPage(), "李老师"));
        pages.add(RangeListFragment.newInstance());
        pages.add(AnswerGroupListFragment.newInstance());
        pages.add(AnswerGroupInfoFragment.newInstance("g1"));
        Bundle chat = new Bundle();
        chat.putInt("chatType", 2);
        chat.putString("userId", "g1");
        pages.add(AnswerDetailFragment.newInstance(chat));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        // Each page is opened, checked and popped in turn; settle(100) after the pop lets it close
        // before the next page is opened.
        for (SupportFragment page : pages) {
            home.startBrotherFragment(page);
            settle(300);
            assertTrue(page.getClass().getSimpleName(), page.isVisible() && page.getView() != null);
            page.pop();
            settle(100);
        }
    }

    /**
     * Builds a bundle holding one string, for factories that take their arguments as a Bundle.
     */
    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }
}
