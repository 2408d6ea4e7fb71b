/*
 * Callback contract: one method receives a ChapterEntity list, the other takes no arguments.
 */
package com.branodex.zongjieclientandroid.interfaces;

import com.zalrerex.sdk.module.ChapterEntity;

import java.util.List;

/**
 * 章节及跳转
 */

public interface IDispatchChapter {
    void getChapterList(List<ChapterEntity> entity);

    void switchToChapter();
}
