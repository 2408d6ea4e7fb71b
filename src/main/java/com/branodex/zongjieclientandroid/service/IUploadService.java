package com.branodex.zongjieclientandroid.service;

import com.f.a.c.a_2;
import com.f.a.c.b_2;

/**
 * 文件上传接口
 * 具体上传的动作在实现类中实现
 */
public interface IUploadService {

    /**
     * savePath is the remote key. listener and resultCallback are passed on to the uploader.
     */
    void writeFile(String sourceFilePath, String savePath, a_2 listener, b_2 resultCallback);
}
