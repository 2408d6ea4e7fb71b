/*
 * Uploads a local file to UpYun storage with a form upload, placing it under a fixed path prefix
 * in a fixed bucket. Completion and progress go straight to the caller's listeners.
 */
package com.branodex.zongjieclientandroid.service.impl;

import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.service.IUploadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadService implements IUploadService {

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    public static String PATH_PREFIX = "/example_client_android";
    public static String BUCKET = "example-bucket";
    public static String OPERATER = "example-operator";
    public static String PASSWORD = "YOUR_UPLOAD_PASSWORD";

    @Override
    public void writeFile(String sourceFilePath, String savePath, UpCompleteListener listener, UpProgressListener progressListener) {
        File file = new File(sourceFilePath);
        // A missing source file is only logged, and the upload is still started with that File.
        if (!file.exists()) {
            azjLogger.warn("file not exist, sourceFilePath = " + sourceFilePath);
        }
        Map params = new HashMap();
        params.put("bucket", BUCKET);
        // The remote key is PATH_PREFIX followed directly by savePath. For example, savePath
        // "/a.jpg" gives "/example_client_android/a.jpg", while "a.jpg" gives
        // "/example_client_androida.jpg".
        params.put("save-key", PATH_PREFIX + savePath);
        // The operator password is passed as its MD5 hash.
        UploadEngine.getInstance().formUpload(file, params, OPERATER, UpYunUtils.md5(PASSWORD), listener, progressListener);
    }
}
