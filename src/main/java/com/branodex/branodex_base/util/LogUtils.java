package com.branodex.branodex_base.util;

/**
 * please call init in your application
 */
public class LogUtils {

    private static LogUtils instance;
    private static boolean init;
    private static String tag = "";

    private LogUtils() {
    }

    /**
     * Must run before any withTag call; the override returns debug for every priority and tag.
     */
    public static void init(final boolean debug) {
        com.d.a.k formatStrategy = com.d.a.k.a().a(true).a(0).b(3).a();
        com.d.a.i.a(new com.d.a.a_2(formatStrategy) {
            @Override
            public boolean a(int priority, String tag) {
                return debug;
            }
        });
        if (debug)
            com.d.a.i.a(new com.d.a.c_2());

        init = true;
    }

    public static LogUtils withTag(String _tag) {
        if (!init) {
            throw new RuntimeException("请先在application中调用AzjLogger.init()方法进行初始化");
        }
        if (instance == null) {
            instance = new LogUtils();
        }
        // The tag is static, so each withTag call changes the tag for every holder of the
        // instance; the last caller wins.
        tag = _tag;
        return instance;
    }

    public void debug(String msg) {
        com.d.a.i.a(tag).d(msg);
    }

    public void info(String info) {
        com.d.a.i.a(tag).a((Object) info);
    }

    public void warn(String warn) {
        com.d.a.i.a(tag).c(warn);
    }

    public void error(String error) {
        com.d.a.i.a(tag).b(error);
    }
}
