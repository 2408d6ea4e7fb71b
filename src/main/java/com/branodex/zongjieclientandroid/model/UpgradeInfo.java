package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for a newer build; releasePath is the APK URL.
 */
public class UpgradeInfo {

    private int versionCode;
    private boolean forcedUpdate;
    private String description;
    private String releasePath;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getReleasePath() {
        return releasePath;
    }
}
