package com.branodex.zongjieclientandroid.model;

import cn.woblog.android.downloader.d.a_2;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Pairs a BaseViewHolder with its a_2 item so both can be passed together.
 */
public class NodeAdapterRef {
    public BaseViewHolder holder;

    public a_2 data;
}
