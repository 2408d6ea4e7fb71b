/*
 * Home screen hosting MainFragment, with swipe-back turned off. Push extras are handled both when
 * the activity is created and when a new intent reaches the running instance. handlePushTarget
 * reads the target extra and starts the matching screen on top of the home page.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;

/**
 * 首页，承载MainFragment；处理推送消息带来的跳转
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        handlePushTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is used directly; getIntent still returns the earlier one because
        // setIntent is not called.
        handlePushTarget(intent);
    }

    /**
     * 推送的target：NOTE打开班级笔记，TASK打开我的作业，TASK_COURSE打开选课
     */
    private void handlePushTarget(Intent intent) {
        // A null intent or a missing or unknown target starts nothing.
        String target = intent == null ? null : intent.getStringExtra("target");
        if ("NOTE".equals(target)) {
            Intent note = new Intent(this, MyClassDetailActvity.class);
            // Missing int extras reach the next screen as 0.
            note.putExtra(MyClassDetailActvity.EXTRA_CLASS_ID, intent.getIntExtra("classId", 0));
            note.putExtra(MyClassDetailActvity.EXTRA_PRODUCT_ID, intent.getIntExtra("productId", 0));
            note.putExtra(MyClassDetailActvity.EXTRA_COURSE_ID, intent.getIntExtra("courseId", 0));
            // Opens the detail screen on tab index 3.
            note.putExtra(MyClassDetailActvity.EXTRA_TAB_INDEX, 3);
            startActivity(note);
        } else if ("TASK".equals(target)) {
            Intent task = new Intent(this, MyTaskActivity.class);
            task.putExtra(MyTaskActivity.EXTRA_PERIOD_ID, intent.getIntExtra("periodId", 0));
            task.putExtra(MyTaskActivity.EXTRA_PERIOD_TITLE, intent.getStringExtra("periodTitle"));
            task.putExtra(MyTaskActivity.EXTRA_PRODUCT_ID, intent.getIntExtra("productId", 0));
            task.putExtra(MyTaskActivity.EXTRA_COURSE_ID, intent.getIntExtra("courseId", 0));
            startActivity(task);
        } else if ("TASK_COURSE".equals(target)) {
            startActivity(new Intent(this, ChooseCourseActivity.class));
        }
    }
}
