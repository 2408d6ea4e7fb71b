/*
 * Uploads a batch of local images one after another to an UpYun bucket and reports the resulting
 * URLs. uploadFile with a path list resets the shared queue, result list and counter. upload then
 * compresses the head path into the task directory, form-uploads it, stores UPYUN_HOST plus the
 * returned url, removes the head and recurses. onComplete fires once the queue is empty; a failed
 * upload or an unparsable response calls onFailed and stops the batch. State lives in the single
 * instance, so a batch started mid-way resets the running one.
 */
package com.branodex.zongjieclientandroid.model;

import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.util.BitmapUtils;
import com.branodex.zongjieclientandroid.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传相关的 Model
 */

public class UploadModel {

    private static UploadModel instance;

    private static LogUtils logger = LogUtils.withTag(UploadModel.class.getSimpleName());
    // 后台API配置
    public static String BUCKET = "example-admin-pic";
    /**
     * Every save-key starts with PATH_PREFIX, so a task image is stored at PATH_PREFIX + "/task/"
     * + its generated name.
     */
    public static String PATH_PREFIX = "/example_client_android";
    /**
     * OPERATER and PASSWORD are passed to formUpload; the password is sent as its MD5 hash from
     * UpYunUtils, not as given.
     */
    public static String OPERATER = "YOUR_OPERATOR";
    public static String PASSWORD = "YOUR_PASSWORD";

    /**
     * Paths still to upload; index 0 is the one in progress and is removed only after its upload
     * succeeds.
     */
    private List<String> mUploadList = new ArrayList<>();
    /**
     * URLs in upload order; onComplete receives this same list object, which the next uploadFile
     * call clears.
     */
    private List<String> mUploadUrlList = new ArrayList<>();

    /**
     * One-based count of files started in the current batch, reported to onUploading.
     */
    private int mUploadIndex = 0;

    /**
     * Read once when the class loads: the azj.host system property if set, else the default; it is
     * prefixed to each returned url.
     */
    public static final String UPYUN_HOST = System.getProperty("azj.host", "https://pics.example/");

    private UploadModel() {

    }

    public static UploadModel getInstance() {
        if (instance == null) {
            synchronized (UploadModel.class) {
                instance = new UploadModel();
            }
        }
        return instance;
    }

    /**
     * The paths are copied, so later changes to filePathList do not affect the batch. An empty
     * list starts nothing, so neither onComplete nor onFailed is called.
     */
    public void uploadFile(List<String> filePathList, UploadListener listener) {

        mUploadList.clear();
        mUploadList.addAll(filePathList);
        mUploadUrlList.clear();

        mUploadIndex = 0;

        upload(listener);
    }

    /**
     * Each next file starts only from the previous file's success callback, so files go one at a
     * time in list order. On failure the failed path stays at the head and the rest are not tried.
     */
    private void upload(final UploadListener listener) {
        if (mUploadList.size() > 0) {
            // Incremented before notifying, so three paths report 1, 2 and 3.
            mUploadIndex++;
            if (listener != null) {
                listener.onUploading(mUploadIndex);
            }
            final String filepath = mUploadList.get(0);
            // The same generated name is used for the compressed local file and, under /task/, for
            // the remote key.
            final String filename = UserModel.getInstance().getUserInfo().getId() + "_" + System.currentTimeMillis() + ".jpg";
            // Compression targets 1080 by 1920 bounds; the upload then uses whatever path the
            // callback returns.
            BitmapUtils.compressImage(filepath,
                    FileUtil.getAzjTaskDir(AzjApp.getInstance().getApplicationContext()) + File.separator + filename,
                    1080, 1920,
                    new BitmapUtils.CompressImgCallback() {
                        @Override
                        public void call(String compressedFilePath) {
                            logger.info("origin path:" + filepath + ", compressedFilePath:" + compressedFilePath);
                            uploadFile(compressedFilePath, "/task/" + filename, new UpCompleteListener() {
                                @Override
                                public void onComplete(boolean isSuccess, String result) {
                                    logger.info("isSuccess:" + isSuccess + ", result:" + result);
                                    if (isSuccess) {
                                        try {
                                            // optString gives "" when the body has no url key, so
                                            // the stored URL is then UPYUN_HOST alone.
                                            JSONObject json = new JSONObject(result);
                                            // A body that is not JSON fails the batch.
                                            mUploadUrlList.add(UPYUN_HOST + json.optString("url"));
                                        } catch (JSONException e) {
                                            if (listener != null) listener.onFailed();
                                            return;
                                        }

                                        // The finished head is removed only after its URL is
                                        // stored, keeping the head equal to the file in progress.
                                        if (mUploadList.size() > 0) {
                                            mUploadList.remove(0);
                                        }
                                        if (mUploadList.size() > 0) {
                                            upload(listener);
                                        } else if (listener != null) {
                                            listener.onComplete(mUploadUrlList);
                                        }
                                    } else if (listener != null) {
                                        // An unsuccessful upload ends the batch here; nothing is
                                        // retried.
                                        listener.onFailed();
                                    }
                                }
                            }, new UpProgressListener() {
                                @Override
                                public void onRequestProgress(long bytesWrite, long contentLength) {
                                    logger.info("upload now" + bytesWrite + ", total:" + contentLength);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 上传
     */
    public void uploadFile(String sourceFilePath, String fileName,
                           UpCompleteListener complete, UpProgressListener requestProgress) {
        File file = new File(sourceFilePath);
        // A missing file is only logged; formUpload is still called with it.
        if (!file.exists()) {
            logger.warn("file not exist, sourceFilePath = " + sourceFilePath);
        }

        // The form carries the bucket and the save-key, e.g. fileName "/task/12_1000.jpg" gives
        // PATH_PREFIX + "/task/12_1000.jpg".
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("bucket", BUCKET);
        paramsMap.put("save-key", PATH_PREFIX + fileName);

        UploadEngine.getInstance().formUpload(file, paramsMap, OPERATER, UpYunUtils.md5(PASSWORD),
                complete, requestProgress);
    }

    /**
     * onUploading runs before each file, onComplete once with every URL after the last success,
     * and onFailed at most once per batch, on the first failure.
     */
    public interface UploadListener {
        void onComplete(List<String> urlList);
        void onFailed();
        void onUploading(int index);
    }
}
