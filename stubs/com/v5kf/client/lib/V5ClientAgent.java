// Stand-in for V5KF's V5ClientAgent (SDK not served; customer service needs V5KF's servers): opens no chat,
// it only tells the user the service is unavailable.
package com.v5kf.client.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class V5ClientAgent {
    public enum ClientOpenMode { clientOpenModeDefault }

    private static final V5ClientAgent INSTANCE = new V5ClientAgent();

    public static V5ClientAgent getInstance() {
        return INSTANCE;
    }

    public void startV5ChatActivityWithBundle(final Context context, Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
