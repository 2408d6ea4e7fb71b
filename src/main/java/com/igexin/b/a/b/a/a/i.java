/*
 * Dispatches main-thread messages for the owning d_2 object by message.what, from 0 to 5, and
 * ignores any other code. Cases 2 and 5 read message.obj and need a Socket and a non-null Boolean
 * respectively.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.b.a.c.b_2;
import com.igexin.push.core.a.f;

import java.net.Socket;

class i extends Handler {

    final d_2 a;

    public i(d_2 owner) {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.a = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                if(!this.a.j()) {
                    this.a.e();
                }
                break;
            case 1:
                this.a.k = false;
                break;
            case 2:
                d_2.access$3100(this.a, (Socket)message.obj);
                break;
            case 3:
                if(this.a.i()) {
                    this.a.g();
                }
                break;
            case 4:
                this.a.k();
                // If any of the three fields is set, this case calls f() or g() and returns, which
                // skips the f.a().e(false) call below.
                if(this.a.j != null || this.a.i != null || this.a.h != null) {
                    if(!this.a.i()) {
                        this.a.f();
                    } else {
                        this.a.g();
                    }
                    return;
                }

                f.a().e(false);
                break;
            case 5:
                if(this.a.i()) {
                    b_2.a("S-SM|tcp already close reconnect immediately");
                    // Unboxing throws if obj is null or is not a Boolean.
                    boolean immediately = ((Boolean)message.obj).booleanValue();
                    f.a().e(immediately);
                } else {
                    b_2.a("S-SM|reconnect will run after close");
                    this.a.f();
                }
        }

    }
}
