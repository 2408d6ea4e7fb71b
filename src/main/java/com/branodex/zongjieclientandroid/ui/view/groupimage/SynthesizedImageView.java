/*
 * Builds a group avatar by drawing up to nine member pictures into one bitmap. Callers chain
 * displayImage, synthesizedWidthHeight and defaultImage, then call load. load shows the default
 * picture, copies the inputs and synthesizes on a background thread, because each avatar is
 * fetched with a blocking Glide call. The result is posted back to the view and applied only if no
 * later load started meanwhile.
 */
package com.branodex.zongjieclientandroid.ui.view.groupimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 群头像：把最多9个成员头像拼成一张图（1个铺满，2-4个两列，5-9个三列，多出的一行放在最上面并居中）
 */
public class SynthesizedImageView extends ImageView {
    private static final int MAX_COUNT = 9;

    /**
     * Never holds more than MAX_COUNT urls; extra ones are dropped in displayImage.
     */
    private final List<String> mUrls = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    /**
     * 0 means no default picture: nothing shows while loading, and failed avatars leave their cell
     * empty.
     */
    private int mDefaultRes;
    /** 复用的view只接收最后一次load的结果 **/
    private int mLoadSeq;

    public SynthesizedImageView(Context context) {
        super(context);
    }

    public SynthesizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SynthesizedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SynthesizedImageView displayImage(List<String> urls) {
        mUrls.clear();
        if (urls != null) {
            // Takes only the first nine; for example, 12 urls keep indices 0 to 8.
            mUrls.addAll(urls.subList(0, Math.min(urls.size(), MAX_COUNT)));
        }
        return this;
    }

    public SynthesizedImageView synthesizedWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public SynthesizedImageView defaultImage(int resId) {
        mDefaultRes = resId;
        return this;
    }

    public void load() {
        // Counted up even when there are no urls, so an earlier load still running cannot
        // overwrite the newer state.
        final int seq = ++mLoadSeq;
        if (mDefaultRes != 0) {
            setImageResource(mDefaultRes);
        }
        // Copies the inputs so later chained calls do not change what the running thread draws.
        final List<String> urls = new ArrayList<>(mUrls);
        // Without an explicit size, the view's current size is used, at least 1 pixel, so a view
        // not yet laid out still gives a valid bitmap.
        final int width = mWidth > 0 ? mWidth : Math.max(getWidth(), 1);
        final int height = mHeight > 0 ? mHeight : Math.max(getHeight(), 1);
        if (urls.isEmpty()) {
            return;
        }
        final Context appContext = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = synthesize(appContext, urls, width, height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; a result from an older load is discarded.
                        if (seq == mLoadSeq) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "group-avatar").start();
    }

    private Bitmap synthesize(Context context, List<String> urls, int width, int height) {
        int count = urls.size();
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        // Ceiling division; for example, 5 urls in 3 columns give 2 rows.
        int rows = (count + columns - 1) / columns;
        int gap = Math.max(1, Math.min(width, height) / 25);
        // For a 100x100 target with 5 urls: gap = 100/25 = 4 and cell = (100 - 4*4)/3 = 28.
        int cell = (Math.min(width, height) - gap * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0xFFDDDDDD);
        // A size too small for any cell returns just the grey background.
        if (cell <= 0) {
            return result;
        }
        // Centers the rows vertically; with the numbers above, top = (100 - 2*28 - 4)/2 = 20.
        int top = (height - rows * cell - (rows - 1) * gap) / 2;
        // The first row takes the remainder: 5 urls give 2 on top and 3 below, while 9 give a full
        // first row of 3.
        int firstRow = count % columns == 0 ? columns : count % columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            // Each row is centered on its own; above, the 2-cell top row starts at x = 20 and the
            // full row at x = 4.
            int left = (width - inRow * cell - (inRow - 1) * gap) / 2;
            for (int col = 0; col < inRow; col++, index++) {
                Bitmap avatar = loadAvatar(context, urls.get(index), cell);
                if (avatar != null) {
                    int x = left + col * (cell + gap);
                    int y = top + row * (cell + gap);
                    canvas.drawBitmap(avatar, null, new Rect(x, y, x + cell, y + cell), null);
                }
            }
        }
        return result;
    }

    /** 取不到的头像用默认图代替 **/
    private Bitmap loadAvatar(Context context, String url, int size) {
        try {
            // The blocking get is why synthesize runs off the UI thread; any failure falls through
            // to the catch below.
            return Glide.with(context).asBitmap().load(url).centerCrop().submit(size, size).get();
        } catch (Exception e) {
            // The default picture is decoded at full size and scaled into the cell by drawBitmap.
            return mDefaultRes != 0 ? BitmapFactory.decodeResource(getResources(), mDefaultRes) : null;
        }
    }
}
