// Stand-in for com.uploader.sdk.listener.UploadCompleteListener: the same upload-completion listener as UpYun's UpCompleteListener.
package com.uploader.sdk.listener;

import com.upyun.library.listener.UpCompleteListener;

public interface UploadCompleteListener extends UpCompleteListener {
}
