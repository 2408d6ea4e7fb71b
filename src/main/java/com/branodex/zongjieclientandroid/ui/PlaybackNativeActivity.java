/*
 * Reuses the live placeholder for playback. After the parent onCreate has shown its room info,
 * showInfo runs again with the period title, the source and the teacher, replacing that text.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.branodex.zongjieclientandroid.R;

/**
 * 课程回放（在线或离线缓存）。回放由直播SDK的播放器播放，这里只有它的占位。
 */
public class PlaybackNativeActivity extends LiveNativeActivity {

    public static final String EXTRA_PERIOD_TITLE = "extra_period_title";
    public static final String EXTRA_TEACHER = "extra_teacher";
    public static final String EXTRA_OFFLINE = "extra_offline";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_PERIOD_TITLE);
        // Offline playback shows the offline-cache label; otherwise the inherited room id extra is
        // the source.
        String source = getIntent().getBooleanExtra(EXTRA_OFFLINE, false) ? getString(R.string.offline_cache) : getIntent().getStringExtra(EXTRA_ID);
        // A missing title falls back to the generic playback label.
        showInfo(TextUtils.isEmpty(title) ? getString(R.string.playback) : title, source, getIntent().getStringExtra(EXTRA_TEACHER));
    }
}
