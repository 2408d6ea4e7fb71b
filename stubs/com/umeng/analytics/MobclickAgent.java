// Stand-in for Umeng's MobclickAgent (the served analytics 8.0.0 fails with common 9.3.8, and reports to
// Umeng's servers): page statistics are dropped.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
