// Stand-in for AndroidDownloader's cn.woblog.android.downloader.exception.DownloadException (library not served).
package cn.woblog.android.downloader.exception;

public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
