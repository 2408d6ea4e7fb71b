package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.course.ClassFragment;
import com.branodex.zongjieclientandroid.ui.fragment.errornote.ErrorNoteFragment;
import com.branodex.zongjieclientandroid.ui.fragment.setting.SettingFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenShowsThreeTabsAndEachOpens() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        Class<?>[] pages = {ClassFragment.class, ErrorNoteFragment.class, SettingFragment.class};
        String[] titles = {main.getString(R.string.course), main.getString(R.string.error_note), main.getString(R.string.mine)};
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            settle(500);
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            Fragment page = home.getChildFragmentManager().findFragmentByTag(pages[i].getName());
            assertTrue(pages[i].getSimpleName(), page.isVisible());
            assertEquals(titles[i], ((TextView) page.getView().findViewById(R.id.title_tv)).getText().toString());
        }
    }
}
