// Stand-in for Getui's PushManager (SDK not served; push needs Getui's servers): plain, nothing connects.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
    }

    /**
     * Always true here and nothing is sent, while Getui binds the alias on its server.
     */
    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean onlyThisClient) {
        return true;
    }
}
