// Stand-in for the live-class SDK's MtConfig (SDK not served).
package com.zalrerex.sdk.config;

public class MtConfig {
    public static String userAgent = "zalrerex-sdk (Android)";
}
