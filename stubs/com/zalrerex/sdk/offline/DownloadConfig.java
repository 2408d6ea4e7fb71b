// Stand-in for the live-class SDK's DownloadConfig (SDK not served).
package com.zalrerex.sdk.offline;

public class DownloadConfig {
    /** Connect and read timeout of a download, in ms. */
    public static int TIMEOUT = 20000;
}
