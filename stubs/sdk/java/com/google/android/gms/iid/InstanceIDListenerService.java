// Stand-in for Google Play services instance ID (com.google.android.gms:play-services-gcm), which
// no registry serves here: a plain Service with the callback the app overrides. Not the real
// library.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing refreshes tokens here; a caller plays the Play services part by calling onTokenRefresh
 * on the service.
 */
public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
