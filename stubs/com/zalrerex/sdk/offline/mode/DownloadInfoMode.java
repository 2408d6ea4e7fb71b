// Stand-in for the live-class SDK's DownloadInfoMode (SDK not served): one offline replay download.
package com.zalrerex.sdk.offline.mode;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoMode {
    public String id;
    public String title;
    public String token;
    /** DownLoadManager.STATE_*: 0 not started, 1 downloading, 2 paused, 3 waiting, 4 failed, 5 done. */
    public volatile int state;
    public long totalSize;
    public volatile long finishSize;
    /** Files in all: simpleFileUrlList, then mp4Urllist. */
    public int totalNum;
    public volatile int finishNum;
    public List<String> simpleFileUrlList = new ArrayList<>();
    public List<String> mp4Urllist = new ArrayList<>();
    public String thumbnailImageUrl;
    public volatile Runnable task;
}
