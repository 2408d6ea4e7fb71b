/*
 * Checks that push messages and the bottom tabs of MainActivity reach the right pages.
 * openedFromPush hands a JSON payload to PushHandlerService and takes the intent inside the newest
 * posted notification. It opens that intent and returns the activity started next, so routing is
 * tested from the message through to its target. Both tests call signIn first.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.service.impl.PushHandlerService;
import com.branodex.zongjieclientandroid.ui.ChooseCourseActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.MyClassDetailActvity;
import com.branodex.zongjieclientandroid.ui.MyTaskActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.errornote.ErrorNoteFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.SettingFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A push message arrives, the user taps its notification: MainActivity opens its target. */
    private Intent openedFromPush(String payload) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The payload reaches the service as UTF-8 bytes; the service is called directly, with the
        // application as context.
        new PushHandlerService().onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes("UTF-8")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only the last notification is used, so each repeated call in one test checks its own
        // push. getSavedIntent yields the intent that a tap on it would send.
        Intent tapped = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        open(tapped);
        return nextStarted();
    }

    @Test
    public void pushMessagesOpenTheirPages() throws Exception {
        signIn();
        // HOMEWORK must reach MyTaskActivity, carrying params.periodId 1001 as EXTRA_PERIOD_ID.
        Intent task = openedFromPush("{\"pushType\":\"MESSAGE\",\"messageType\":\"HOMEWORK\",\"title\":\"作业\","
                + "\"params\":{\"periodId\":1001,\"periodTitle\":\"第1讲\",\"productId\":201,\"courseId\":101}}");
        assertEquals(MyTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(1001, task.getIntExtra(MyTaskActivity.EXTRA_PERIOD_ID, 0));

        // SUBJECTDATA must open the class detail page at tab index 3 with params.classId 1.
        Intent note = openedFromPush("{\"pushType\":\"MESSAGE\",\"messageType\":\"SUBJECTDATA\",\"params\":{\"classId\":1,\"productId\":201,\"courseId\":101}}");
        assertEquals(MyClassDetailActvity.class.getName(), note.getComponent().getClassName());
        assertEquals(3, note.getIntExtra(MyClassDetailActvity.EXTRA_TAB_INDEX, 0));
        assertEquals(1, note.getIntExtra(MyClassDetailActvity.EXTRA_CLASS_ID, 0));

        // TIP with type 1 must open ChooseCourseActivity.
        Intent course = openedFromPush("{\"pushType\":\"MESSAGE\",\"messageType\":\"TIP\",\"params\":{\"type\":1}}");
        assertEquals(ChooseCourseActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void theMainScreenShowsThreeTabsAndEachOpens() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pages are found by their class name as tag: MainFragment in MainActivity's manager, and
        // each tab page in MainFragment's child manager.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        Class<?>[] pages = {ClassFragment.class, ErrorNoteFragment.class, SettingFragment.class};
        String[] titles = {main.getString(R.string.course), main.getString(R.string.error_note), main.getString(R.string.mine)};
        // Child 0 of the tab layout holds one view per tab, so child i is clicked for pages[i] and
        // titles[i]. The pause lets the switch complete before the page is looked up.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            settle(500);
            // The tab title and the page's own title_tv must both equal the string resource, and
            // the page must be visible.
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            Fragment page = home.getChildFragmentManager().findFragmentByTag(pages[i].getName());
            assertTrue(pages[i].getSimpleName(), page.isVisible());
            assertEquals(titles[i], ((TextView) page.getView().findViewById(R.id.title_tv)).getText().toString());
        }
    }
}
