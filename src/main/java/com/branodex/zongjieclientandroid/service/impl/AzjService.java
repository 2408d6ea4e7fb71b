/*
 * Runs queued intents one at a time on a worker thread. Intents whose action starts with the
 * upgrade manager's prefix are handed to that manager; all others are dropped.
 */
package com.branodex.zongjieclientandroid.service.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.branodex.zongjieclientandroid.manager.UpgradeManager;

public class AzjService extends IntentService {

    UpgradeManager upgradeManager;

    public AzjService() {
        super("AzjService");
        // With redelivery on, an intent whose handling is cut short by process death is delivered
        // again after the service restarts.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        upgradeManager = UpgradeManager.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().startsWith(UpgradeManager.ACTION_HEADER)) {
            upgradeManager.onHandleIntent(intent);
        }
    }

}
