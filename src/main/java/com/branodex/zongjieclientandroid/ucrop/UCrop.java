/*
 * Builder that packs the source and destination URIs, an aspect ratio and Options into one Bundle.
 * It then launches UCropActivity from a support Fragment with that Bundle as intent extras. The
 * keys declared here are what UCropActivity reads back, so a key changed on one side falls back to
 * the activity's defaults. Call of first, then any with calls, then start.
 */
package com.branodex.zongjieclientandroid.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 图片裁剪入口（uCrop的用法）：UCrop.of(源, 目标).withAspectRatio(..).withOptions(..).start(..)，
 * 在onActivityResult里用getOutput取裁剪后的图片Uri。裁剪界面是UCropActivity
 */
public class UCrop {
    /**
     * Result code UCropActivity sets when it cannot decode the source, has no destination or fails
     * to write. No data intent comes with it, so getOutput yields null.
     */
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.branodex.zongjieclientandroid.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.branodex.zongjieclientandroid.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.branodex.zongjieclientandroid.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.branodex.zongjieclientandroid.ucrop.AspectRatioY";

    /**
     * Reused across calls, so start adds the collected extras to this same intent each time it
     * runs.
     */
    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Honoured only when both values are above 0 and free-style crop is off; for example, 1 and 1
     * give a square output.
     */
    public UCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        // putAll overwrites earlier values under the same keys, so the last Options passed wins.
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        mCropIntent.setClass(context, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        // The result goes to this fragment's onActivityResult with the given request code.
        fragment.startActivityForResult(mCropIntent, requestCode);
    }

    /** 裁剪结果的Uri，没有时为null **/
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Options only fills its own Bundle; nothing reaches the activity until withOptions merges it.
     */
    public static class Options {
        static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.branodex.zongjieclientandroid.ucrop.CompressionFormatName";
        static final String EXTRA_COMPRESSION_QUALITY = "com.branodex.zongjieclientandroid.ucrop.CompressionQuality";
        static final String EXTRA_TOOL_BAR_COLOR = "com.branodex.zongjieclientandroid.ucrop.ToolbarColor";
        static final String EXTRA_STATUS_BAR_COLOR = "com.branodex.zongjieclientandroid.ucrop.StatusBarColor";
        static final String EXTRA_FREE_STYLE_CROP = "com.branodex.zongjieclientandroid.ucrop.FreeStyleCrop";

        private final Bundle mOptionBundle = new Bundle();

        Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // Stored as the enum name and turned back with valueOf in UCropActivity; when unset,
            // JPEG is used.
            mOptionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        public void setCompressionQuality(int quality) {
            // When unset, saving uses quality 90.
            mOptionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setToolbarColor(int color) {
            mOptionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        /** 裁剪界面没有底部控件，这里不需要保存 **/
        public void setHideBottomControls(boolean hide) {
        }

        /** false时裁剪框按withAspectRatio的比例输出 **/
        public void setFreeStyleCropEnabled(boolean enable) {
            mOptionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enable);
        }
    }
}
