package com.branodex.zongjieclientandroid.service;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

/**
 * 文件上传接口
 * 具体上传的动作在实现类中实现
 */
public interface IUploadService {

    /**
     * savePath is the remote key. listener and progressListener are passed on to the uploader.
     */
    void writeFile(String sourceFilePath, String savePath, UpCompleteListener listener, UpProgressListener progressListener);
}
