// Stand-in for the live-class SDK's PlaybackDownloader (SDK not served): the offline-replay downloads, run by
// DownLoadManager (real HTTP downloads). A download is added with DownLoadManager.addDownLoadInfo(mode).
package com.zalrerex.sdk.offline;

import android.content.Context;

import com.zalrerex.sdk.offline.http.DownLoadManager;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaybackDownloader {
    private static final PlaybackDownloader INSTANCE = new PlaybackDownloader();

    private volatile Context context;

    public static PlaybackDownloader getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return context != null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private DownLoadManager manager() {
        return DownLoadManager.getInstance(context);
    }

    public List<DownloadInfoMode> getDownloadList() {
        return new ArrayList<>(DownLoadManager.mDownLoadInfoMaps.values());
    }

    public void startDownload(String id) {
        manager().download(id);
    }

    public void pauseDownload(String id) {
        manager().pause(id);
    }

    /** Stops the download, forgets it and deletes its files. */
    public void deleteDownload(String id) {
        manager().cancel(id);
        DownLoadManager.mDownLoadInfoMaps.remove(id);
        File[] files = OfflineFileUtil.getSaveDir(id).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        OfflineFileUtil.getSaveDir(id).delete();
    }

    public void addDownLoadObserver(String id, DownLoadManager.DownLoadObserver observer) {
        manager().addObserver(id, observer);
    }

    public void removeObserver(String id) {
        manager().deleteObserver(id);
    }

    public void removeAllObserver() {
        manager().removeAllObserver();
    }
}
