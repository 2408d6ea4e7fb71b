/*
 * Routes every download state callback into one abstract onRefresh: start, wait, pause, progress,
 * removal, success and failure. A subclass only has to redraw from the current state. The tag
 * given to the constructor is passed to the library's base listener.
 */
package com.branodex.zongjieclientandroid.listener;

import cn.woblog.android.downloader.callback.AbsDownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

/**
 * 讲义下载监听：所有下载状态变化都交给onRefresh刷新界面，界面对象通过getUserTag()的软引用取得
 */
public abstract class NoteDownloadListener extends AbsDownloadListener {

    public NoteDownloadListener(SoftReference<Object> userTag) {
        super(userTag);
    }

    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        // Progress and size are dropped here, because onRefresh takes no arguments.
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
