// Stand-in for the live-class SDK's ReloadPlaybackTask (SDK not served): fetches a replay's data files (the
// ones that are not mp4) again into filePath, then tells its observer.
package com.zalrerex.sdk.offline.http;

import com.zalrerex.sdk.offline.OfflineFileUtil;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

import java.io.File;

class ReloadPlaybackTask implements Runnable {
    private final DownLoadManager manager;
    private final String roomId;
    private final String filePath;

    ReloadPlaybackTask(DownLoadManager manager, String roomId, String filePath) {
        this.manager = manager;
        this.roomId = roomId;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        DownloadInfoMode mode = DownLoadManager.mDownLoadInfoMaps.get(roomId);
        if (mode == null) {
            return;
        }
        File dir = new File(filePath);
        dir.mkdirs();
        for (String url : mode.simpleFileUrlList) {
            ThumbnailDownloadTask.fetch(url, new File(dir, OfflineFileUtil.getSaveFile(url, roomId).getName()));
        }
        manager.notifyObserver(mode);
    }
}
