/*
 * Single-method callback that receives one NoticeEntity and returns nothing.
 */
package com.branodex.zongjieclientandroid.interfaces;

import com.zalrerex.sdk.module.NoticeEntity;

/**
 * 公告监听
 */

public interface IDispatchNotice {
    void getNotice(NoticeEntity entity);
}
