// Stand-in for AndroidDownloader's cn.woblog.android.downloader.callback.DownloadManager (library not served).
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

import java.util.List;

public interface DownloadManager {
    void download(DownloadInfo info);

    void pause(DownloadInfo info);

    void resume(DownloadInfo info);

    void remove(DownloadInfo info);

    DownloadInfo getDownloadById(int id);

    List<DownloadInfo> findAllDownloading();

    List<DownloadInfo> findAllDownloaded();
}
