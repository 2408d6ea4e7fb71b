/*
 * Uploads image files one at a time through the form-upload engine. Each upload passes the bucket
 * and a generated save key, signed with the operator and an MD5 of the password. Before each file
 * goes up, its pixel size is read into a new entry. When the server returns a key, it is stored in
 * that entry and the next upload starts from the completion callback, so the recursion walks the
 * list. The listener receives the 1-based file number, byte progress, and then either the full
 * result list or one failure.
 */
package com.branodex.zongjieclientandroid.model;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题图片上传：按顺序逐个上传，结果里保存文件的key和图片宽高；key通过getUrlByKey换成地址。
 * 回调可能在任意线程
 */
public class AlyUploadModel {
    private static final String PATH_PREFIX = "/error_note/";

    /**
     * Created lazily under the class lock in getInstance. The object holds no batch state, because
     * each batch lives in its own lists.
     */
    private static AlyUploadModel instance;

    private AlyUploadModel() {
    }

    public static synchronized AlyUploadModel getInstance() {
        if (instance == null) {
            instance = new AlyUploadModel();
        }
        return instance;
    }

    /**
     * 每个批次单独保存状态；一个文件失败就结束整批并回调onFailed
     */
    public void uploadFile(List<String> filePathList, UploadListener listener) {
        // Copies the paths, so later changes to the caller's list cannot shift the indexes during
        // a batch.
        upload(new ArrayList<>(filePathList), new ArrayList<UploadEntity>(), listener);
    }

    private void upload(final List<String> paths, final List<UploadEntity> done, final UploadListener listener) {
        // done.size() is both the count of finished files and the index of the next path. With 3
        // paths, after 2 successes the path at index 2 goes up, and at 3 the batch completes. An
        // empty list completes at once with an empty result.
        if (done.size() >= paths.size()) {
            listener.onComplete(done);
            return;
        }
        // 从1开始计数
        listener.onUploading(done.size() + 1);
        String path = paths.get(done.size());
        final UploadEntity entity = new UploadEntity();
        readSize(path, entity);

        File file = new File(path);
        Map<String, String> params = new HashMap<>();
        params.put("bucket", UploadModel.BUCKET);
        // The save key is the prefix, the current milliseconds, "_" and the file name. The
        // timestamp separates uploads of the same file name made at different milliseconds.
        params.put("save-key", PATH_PREFIX + System.currentTimeMillis() + "_" + file.getName());
        UploadEngine.getInstance().formUpload(file, params, UploadModel.OPERATER, UpYunUtils.md5(UploadModel.PASSWORD),
                new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // An engine failure and a reply without a usable key are handled the same
                        // way.
                        String key = isSuccess ? parseKey(result) : null;
                        if (TextUtils.isEmpty(key)) {
                            LogUtils.withTag(AlyUploadModel.class.getSimpleName()).warn("upload failed: " + result);
                            listener.onFailed();
                            return;
                        }
                        // The entry is added only on success, so after a failure the earlier
                        // successes are not passed to the listener.
                        entity.url = key;
                        done.add(entity);
                        // The next file starts from inside this callback, on whatever thread the
                        // engine calls it on.
                        upload(paths, done, listener);
                    }
                }, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        listener.onProgress(bytesWrite, contentLength);
                    }
                });
    }

    /** 服务器返回 {code, message, data:{url, key}, url}，取key，没有时取data.url **/
    private static String parseKey(String result) {
        try {
            // Returns null when the text is not JSON or has no data object. optString returns an
            // empty string for a missing field, so an absent key falls back to data.url, and if
            // that is also missing the caller's isEmpty check treats it as a failure.
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data == null) {
                return null;
            }
            String key = data.optString("key");
            return TextUtils.isEmpty(key) ? data.optString("url") : key;
        } catch (Exception e) {
            return null;
        }
    }

    /** 图片的像素宽高，EXIF旋转90/270度时互换 **/
    private static void readSize(String path, UploadEntity entity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds: no pixels are allocated, only outWidth and outHeight are
        // filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If decoding fails, the outputs are -1, and they are clamped here to 0.
        entity.width = Math.max(options.outWidth, 0);
        entity.height = Math.max(options.outHeight, 0);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Example: a photo stored as 4000x3000 with a 90-degree flag records width 3000 and
            // height 4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                entity.width = Math.max(options.outHeight, 0);
                entity.height = Math.max(options.outWidth, 0);
            }
        } catch (IOException e) {
            // 读不到EXIF就按原始宽高
        }
    }

    /**
     * 含"/"的已是地址，原样返回；否则是key，拼成上传服务器的文件地址
     */
    public String getUrlByKey(String key) {
        // A null key is returned unchanged.
        if (key == null || key.contains("/")) {
            return key;
        }
        String host = NetworkManager.getHost();
        // A slash is added only when the host lacks one, so both host forms give host, "/files/"
        // and the key, for example ".../files/abc" for key "abc".
        return (host.endsWith("/") ? host : host + "/") + "files/" + key;
    }

    public String getThumbUrlByKey(String key, int width) {
        // Appends "!twidth" and the width to the resolved address, for example width 200 gives an
        // address ending in "!twidth200".
        return getUrlByKey(key) + "!twidth" + width;
    }

    public interface UploadListener {
        /**
         * id is the 1-based position of the file that is starting, from 1 up to the list size.
         */
        void onUploading(int id);

        void onProgress(long current, long total);

        void onComplete(List<UploadEntity> uploadedUrl);

        void onFailed();
    }
}
