package com.branodex.zongjieclientandroid.model;

import cn.woblog.android.downloader.domain.DownloadInfo;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Pairs a BaseViewHolder with its DownloadInfo item so both can be passed together.
 */
public class NodeAdapterRef {
    public BaseViewHolder holder;

    public DownloadInfo data;
}
