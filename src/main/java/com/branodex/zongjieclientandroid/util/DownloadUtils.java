package com.branodex.zongjieclientandroid.util;

/**
 * 下载相关日志的标签
 */
public class DownloadUtils {
}
