// Stand-in for the IBM Worklight hybrid framework's WLForegroundService, written for this project from
// its callers (called members only): a plain service the app's ForegroundService extends.
package com.worklight.androidgap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WLForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
