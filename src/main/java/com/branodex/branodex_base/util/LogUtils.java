/*
 * Sets up the Logger library once and hands out one shared instance whose methods log under the
 * most recently set tag. init adds a console adapter gated by debug and, when debug is on, a disk
 * adapter. withTag throws until init has run.
 */
package com.branodex.branodex_base.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * please call init in your application
 */
public class LogUtils {

    private static LogUtils instance;
    private static boolean init;
    /**
     * The tag is static, so each withTag call changes the tag for every holder of the instance. A
     * logger obtained earlier then logs under the newest tag.
     */
    private static String tag = "";

    private LogUtils() {
    }

    public static void init(final boolean debug) {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(0).methodOffset(3).build();
        // isLoggable returns debug for every priority and tag, so with debug off nothing reaches
        // the console.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return debug;
            }
        });
        if (debug)
            Logger.addLogAdapter(new DiskLogAdapter());

        init = true;
    }

    public static LogUtils withTag(String _tag) {
        if (!init) {
            throw new RuntimeException("请先在application中调用AzjLogger.init()方法进行初始化");
        }
        if (instance == null) {
            instance = new LogUtils();
        }
        // The tag is set before the shared instance is returned, so debug, info, warn and error
        // use it through Logger.t(tag).
        tag = _tag;
        return instance;
    }

    public void debug(String msg) {
        Logger.t(tag).d(msg);
    }

    public void info(String info) {
        Logger.t(tag).i(info);
    }

    public void warn(String warn) {
        Logger.t(tag).w(warn);
    }

    public void error(String error) {
        Logger.t(tag).e(error);
    }
}
