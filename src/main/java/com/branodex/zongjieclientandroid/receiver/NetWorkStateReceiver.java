/*
 * Reacts to each network broadcast by reading the current connection state from NetMonitor and
 * posting it on the event bus as a NETWORK_STATE_CHANGE event, so subscribers receive the state
 * value instead of the raw intent.
 */
package com.branodex.zongjieclientandroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branodex.zongjieclientandroid.common.EventType;
import com.branodex.zongjieclientandroid.model.Event;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.NetMonitor;

/**
 * 网络广播接收器
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int connState = NetMonitor.getNetWorkState(context);
        // 通知网络状态变化
        EventBusUtils.post(new Event<>(EventType.NETWORK_STATE_CHANGE, connState));
    }

}
