// Stand-in for V5KF's V5ClientAgent (SDK not served; customer service needs V5KF's servers): opens the
// stand-in chat screen, ClientChatActivity.
package com.v5kf.client.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.v5kf.client.ui.ClientChatActivity;

public class V5ClientAgent {
    public enum ClientOpenMode { clientOpenModeDefault }

    private static final V5ClientAgent INSTANCE = new V5ClientAgent();

    public static V5ClientAgent getInstance() {
        return INSTANCE;
    }

    public void startV5ChatActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ClientChatActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
