// Stand-in for the UpYun SDK's com.upyun.library.listener.UpCompleteListener (library not served).
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
