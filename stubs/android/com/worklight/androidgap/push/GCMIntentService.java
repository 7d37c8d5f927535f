// Stand-in for the IBM Worklight hybrid framework's push service base class, written for this project
// from its callers (called members only): an arriving message (an intent holding the Message under
// the extra "message") goes to the receiver set with setBroadcastReceiver.
package com.worklight.androidgap.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

public class GCMIntentService extends Service {

    private BroadcastReceiver broadcastReceiver;

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("message") && broadcastReceiver != null) {
            broadcastReceiver.onReceive(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
