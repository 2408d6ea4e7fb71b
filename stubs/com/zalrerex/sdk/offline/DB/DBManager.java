// Stand-in for the live-class SDK's DBManager (SDK not served): download progress records, kept in memory.
package com.zalrerex.sdk.offline.DB;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBManager {
    private static DBManager instance;

    /** id -> {finishNum, finishSize, state}. */
    private final Map<String, String[]> records = new ConcurrentHashMap<>();

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public void updateDownLoadInfo(String id, String finishNum, String finishSize, int state) {
        records.put(id, new String[]{finishNum, finishSize, String.valueOf(state)});
    }

    public void deleteData(String id) {
        records.remove(id);
    }

    public void closeDatabase() {
        // Nothing is open.
    }

    public void destroy() {
        synchronized (DBManager.class) {
            records.clear();
            instance = null;
        }
    }
}
