// Stand-in for the live-class SDK's NotifyObserverTask (SDK not served): tells a download's observer of a change.
package com.zalrerex.sdk.offline.http;

import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

class NotifyObserverTask implements Runnable {
    private final DownLoadManager manager;
    private final DownloadInfoMode mode;

    NotifyObserverTask(DownLoadManager manager, DownloadInfoMode mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        DownLoadManager.DownLoadObserver observer = manager.observers.get(mode.id);
        if (observer != null) {
            observer.onDownLoadInfoChange(mode);
        }
    }
}
