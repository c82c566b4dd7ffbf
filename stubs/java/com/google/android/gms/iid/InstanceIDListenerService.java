/*
 * Stand-in for InstanceIDListenerService of Google Play services (play-services-iid), which no
 * registry serves here. Starting the service tells it the token was refreshed: it calls
 * onTokenRefresh, then stops.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
