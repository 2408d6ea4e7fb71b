/*
 * Shares a web link to WeChat through its open SDK. shareWithScene checks the API on the calling
 * thread, then builds the message on a new worker thread. There, loadThumb fetches a
 * centre-cropped bitmap with Glide and compress shrinks it into a JPEG under the byte limit. The
 * finished request is posted to the main looper and sent there. A missing or failed thumbnail only
 * drops the thumbnail, and the share still goes out.
 */
package com.branodex.zongjieclientandroid.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * 微信网页分享
 */
public class ShareUtils {
    /** 微信缩略图不能超过32K **/
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Edge length in pixels requested from Glide; compress starts its size search from this value.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * scene 0：分享给好友，1：分享到朋友圈。缩略图在子线程下载，取不到时不带缩略图
     */
    public static void shareWithScene(final int scene, final String imageUrl, final String desc,
                                      final String title, final String link) {
        final AzjApp app = AzjApp.getInstance();
        final IWXAPI api = app.getWXAPI();
        // Returns before any thread starts when there is no API or the app is absent, showing a
        // toast instead.
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showToast(app, app.getString(R.string.share_wx_not_installed));
            return;
        }
        // Glide's blocking get() in loadThumb may not run on the main thread, so the whole message
        // is built on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = link;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                msg.thumbData = loadThumb(app, imageUrl);

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp suffix gives each request its own transaction string.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                // Only scene 1 picks the timeline; 0 and any other value send to a single chat.
                req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // The request is handed back to the main thread before it is sent.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        api.sendReq(req);
                    }
                });
            }
        }, "wx-share").start();
    }

    private static byte[] loadThumb(Context context, String imageUrl) {
        // A null or empty URL means no thumbnail, so thumbData stays null.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            Bitmap bitmap = Glide.with(context).asBitmap().load(imageUrl).centerCrop()
                    .submit(THUMB_SIZE, THUMB_SIZE).get();
            return compress(bitmap);
        } catch (Exception e) {
            // Any load, interruption or compression error is logged and turned into a null
            // thumbnail instead of stopping the share.
            LogUtils.withTag(ShareUtils.class.getSimpleName()).warn("thumb failed: " + e.getMessage());
            return null;
        }
    }

    /** 逐步降低质量和尺寸直到小于32K **/
    private static byte[] compress(Bitmap bitmap) {
        // Worked example: a 150x150 bitmap tries qualities 90, 70, 50 and 30 at 150 pixels, then
        // at 75, 37, 18 and 9. At 9 the size is at most 16, so the first quality is returned
        // whatever its byte count, which ends the loop.
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        while (true) {
            Bitmap scaled = bitmap;
            if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > size) {
                float scale = size * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                // Each pass scales from the original bitmap, not from the previous result, and
                // keeps each side at least 1 pixel.
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
                // The size floor makes the loop end even when no quality fits the byte limit.
                if (out.size() <= THUMB_MAX_BYTES || size <= 16) {
                    return out.toByteArray();
                }
            }
            size = size / 2;
        }
    }
}
