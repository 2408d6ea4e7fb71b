// Stand-in for the UpYun SDK's com.upyun.library.listener.UpProgressListener (library not served).
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
