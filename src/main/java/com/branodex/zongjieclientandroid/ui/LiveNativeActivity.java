/*
 * onCreate logs the room id, type and token from the extras, then showInfo fills the toolbar
 * title, a status line and an optional teacher line. showInfo is protected so
 * PlaybackNativeActivity can call it again with its own values after this onCreate has run.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;

/**
 * 直播课堂。直播由第三方直播SDK的播放器播放，这里只有它的占位：显示课堂信息。
 */
public class LiveNativeActivity extends BaseActivity {

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";

    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        String id = getIntent().getStringExtra(EXTRA_ID);
        logger.info("enter room " + id + ", type:" + getIntent().getIntExtra(EXTRA_TYPE, 0)
                + ", token:" + getIntent().getStringExtra(EXTRA_TOKEN));
        // An empty or missing id shows the free-trial label as the status, and no teacher is
        // shown.
        showInfo(getString(R.string.live_room), TextUtils.isEmpty(id) ? getString(R.string.free_trial) : id, null);
    }

    /**
     * 标题、播放区域的说明和老师
     */
    protected void showInfo(String title, String status, String teacher) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(toolbar, title);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon finishes the screen directly instead of going through
                // onBackPressed.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_player_status)).setText(getString(R.string.player_unavailable, status));
        TextView teacherTv = findViewById(R.id.tv_teacher);
        teacherTv.setText(teacher);
        // The teacher line is hidden for null or empty text, so callers pass null when there is no
        // teacher.
        teacherTv.setVisibility(TextUtils.isEmpty(teacher) ? View.GONE : View.VISIBLE);
    }
}
