/*
 * Plays one video full screen and keeps the screen on while it does. onCreate reads the address
 * and the close-at-end flag from the launching intent, attaches prepared, completion and error
 * callbacks to the VideoView, and starts playback. An empty address or any player error shows a
 * short toast and closes the page. onPause saves the position and pauses, onResume seeks back to
 * that position, and onDestroy stops playback.
 */
package com.branodex.branodex_base.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.branodex.branodex_base.R;

/**
 * 全屏播放视频：extra_uri 视频地址，extra_end_close 为true时播完关闭
 */
public class VideoPlayActivity extends AppCompatActivity {
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_END_CLOSE = "extra_end_close";

    private VideoView mVideoView;
    /**
     * Millisecond position saved in onPause. It stays 0 until the first pause, so the onResume
     * that follows onCreate neither seeks nor restarts.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        String uri = getIntent().getStringExtra(EXTRA_URI);
        // Returning here leaves mVideoView null, which is why onPause, onResume and onDestroy
        // check it before use.
        if (TextUtils.isEmpty(uri)) {
            onPlayError();
            return;
        }
        // Defaults to false, so the page stays open at the end unless the caller asks otherwise.
        // It is final so the completion listener can capture it.
        final boolean endClose = getIntent().getBooleanExtra(EXTRA_END_CLOSE, false);
        final View loading = findViewById(R.id.pb_video_loading);
        mVideoView = findViewById(R.id.vv_video);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (endClose) {
                    finish();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError();
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and does not call the completion listener.
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.start();
    }

    private void onPlayError() {
        Toast.makeText(this, R.string.video_play_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The position must be read before pausing so that onResume can seek back to it.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台从暂停的位置继续
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
