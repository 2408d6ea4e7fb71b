package com.branodex.zongjieclientandroid.service.impl;

import com.f.a.a.f;
import com.f.a.c.a_2;
import com.f.a.c.b_2;
import com.f.a.d.c_2;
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
    public void writeFile(String sourceFilePath, String savePath, a_2 listener, b_2 resultCallback) {
        File file = new File(sourceFilePath);
        // A missing file is only logged. The upload still proceeds with that File.
        if (!file.exists()) {
            azjLogger.warn("file not exist, sourceFilePath = " + sourceFilePath);
        }
        Map params = new HashMap();
        params.put("bucket", BUCKET);
        // Plain concatenation, so savePath should start with "/". For example, "/a.jpg" gives
        // "/example_client_android/a.jpg", but "a.jpg" gives "/example_client_androida.jpg".
        params.put("save-key", PATH_PREFIX + savePath);
        f.a().a(file, params, OPERATER, c_2.a(PASSWORD), listener, resultCallback);
    }
}
