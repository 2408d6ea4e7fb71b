/*
 * Checks under Robolectric that a system connectivity broadcast is turned into EventBus events
 * carrying the current network type. The test registers itself as a subscriber, so onEvent
 * collects every posted Event, and tearDown unregisters it so the default bus keeps no reference
 * to a finished test. After each broadcast the main looper is drained, because the receiver runs
 * there and posts nothing until that queued work has run.
 */
package com.branodex.zongjieclientandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.branodex.zongjieclientandroid.common.EventType;
import com.branodex.zongjieclientandroid.model.Event;
import com.branodex.zongjieclientandroid.util.NetMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Filled in the order events are posted; the assertions read it by index, so entry 0 must come
     * from the first broadcast.
     */
    private final List<Event<?>> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(Event<?> event) {
        posted.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The system's connectivity broadcast reaches the manifest's receiver, which posts the new state. */
    @Test
    public void aConnectivityBroadcastPostsTheNetworkState() {
        Context app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network is active for the first broadcast, so the first event must
        // carry NETWORK_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Until the main looper is idled the receiver has not run, and posted would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the second broadcast must report NETWORK_NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, posted.size());
        for (Event<?> event : posted) {
            assertEquals(EventType.NETWORK_STATE_CHANGE, event.code);
        }
        assertEquals(NetMonitor.NETWORK_WIFI, posted.get(0).data);
        assertEquals(NetMonitor.NETWORK_NONE, posted.get(1).data);
    }
}
