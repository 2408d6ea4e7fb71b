// Stand-in for the Hyphenate chat SDK's EMCallBack (served SDK needs native code and the IM server).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
