/*
 * Reacts to an instance-ID token refresh by asking the backend to drop any stored device token and
 * then registering again through GcmManager.
 */
package ru.talvonor.tubeplast.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.services.network.util.ServiceCallback;

public class AppInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        if(App.current.getModel().getDeviceToken() != null) {
            App.current.getTubePlastService().unregisterDevice(App.current.getModel().getDeviceToken(), new ServiceCallback<Void>() {

                @Override
                public boolean isActive() {
                    return false;
                }

                @Override
                public void success(Void data) { }

                @Override
                public void error(String message) { }
            });

            // Cleared at once, without waiting for the unregister reply, so registerService finds
            // no token and requests a new one instead of re-sending the old one.
            App.current.getModel().setDeviceToken(null);
        }
        App.current.getGcmManager().registerService();
    }
}
