// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no
// registry serves here: a plain Service with the callback the app overrides. Not the real library.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Nothing delivers messages here; a caller plays the Play services part by calling
 * onMessageReceived on the service.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
