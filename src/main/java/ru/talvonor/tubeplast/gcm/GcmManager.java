/*
 * Keeps the push-messaging token in AppModel in line with the user's notification preference.
 * registerService either obtains a token in the background through InstanceID or re-sends the
 * stored one to the backend. unregisterService removes it from the backend, and network-available
 * events trigger whichever of the two is needed. Every step reads and writes the token through
 * App.current's model, which therefore must exist before any method here runs. The blocking token
 * request runs on the app's executor.
 */
package ru.talvonor.tubeplast.gcm;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import de.greenrobot.event.EventBus;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;
import ru.talvonor.tubeplast.services.network.util.ServiceCallback;
import ru.talvonor.tubeplast.util.Helper;

public class GcmManager {

    /**
     * Passed to InstanceID when a token is requested, and compared with the sender of incoming
     * messages.
     */
    public static final String SENDER_ID = "824074625150";

    /**
     * Registered with the default EventBus at construction, so onEventMainThread receives network
     * changes from the moment App builds this object as a field.
     */
    public GcmManager(){
        EventBus.getDefault().register(this);
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Treats an empty stored token the same as a missing one by returning null, so callers need to
     * test only for null.
     */
    private String getDeviceToken(){
        String token = App.current.getModel().getDeviceToken();
        if (token == null || token.isEmpty()) {
            Log.i(GcmManager.class.getSimpleName(), "Registration not found.");
            return null;
        }

        return token;
    }

    /**
     * Uses the application context and only logs; the Activity overload below also shows a
     * resolution dialog or a toast.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(App.current);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(GcmManager.class.getSimpleName(), "This device is not supported.");
            return false;
        }
        return true;
    }

    /**
     * With no token, requests one in the background. With a token, re-sends it to the backend,
     * which returns early if notifications are off or there is no network.
     */
    public void registerService(){
        if(getDeviceToken() == null) {
            tryRegisterServiceAsync();
        } else {
            Log.i(GcmManager.class.getSimpleName(), "Already registred in messaging system");
            sendRegistrationToServer();
        }
    }

    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(App.current,
                        "GCM on this device is not supported",
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Play services are checked on the calling thread; the blocking token request then runs on the
     * app's single-thread executor, keeping it off the main thread.
     */
    private void tryRegisterServiceAsync(){
        if(checkPlayServices()) {

            App.current.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    tryRegisterService();
                }
            });
        }
    }

    /**
     * Without network it returns quietly, and a later NetworkStateChangedEvent reporting
     * availability retries as long as notifications are wanted. Any failure clears the token,
     * which keeps that retry path open.
     */
    private void tryRegisterService(){
        if(!Helper.isNetworkAvailable(App.current))
            return;

        try{
            InstanceID instanceID = InstanceID.getInstance(App.current);
            String token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(GcmManager.class.getSimpleName(), "GCM Registration Token received");

            App.current.getModel().setDeviceToken(token);

            sendRegistrationToServer();
        } catch (Exception e) {
            App.current.getModel().setDeviceToken(null);
        }
    }

    /**
     * Both guards return quietly. A backend error clears the token, so the next network-available
     * event requests a fresh one.
     */
    private void sendRegistrationToServer(){
        if(!Helper.isNetworkAvailable(App.current))
            return;

        if (App.current.getModel().getDeviceToken() == null || !App.current.getModel().isNotifyAboutNewMessages())
            return;

        App.current.getTubePlastService().registerDevice(App.current.getModel().getDeviceToken(), new ServiceCallback<Void>() {

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void success(Void data) {
                Log.i(GcmManager.class.getSimpleName(), "Device token succefully sended");
            }

            @Override
            public void error(String message) {
                Log.e(GcmManager.class.getSimpleName(), "Device token send error: " + message);
                Toast.makeText(App.current, "Device token send error: " + message, Toast.LENGTH_LONG).show();
                App.current.getModel().setDeviceToken(null);
            }
        });
    }

    /**
     * Matches the stored token to the preference: no token with notifications on leads to
     * registration, and a token with notifications off leads to unregistration. When the two
     * already agree, nothing happens.
     */
    public void onEventMainThread(NetworkStateChangedEvent e) {
        if(!e.isAvailable())
            return;

        // If not registered anywhere, but desired to be
        if(App.current.getModel().getDeviceToken() == null && App.current.getModel().isNotifyAboutNewMessages()) {
            tryRegisterServiceAsync();
        } else {
            // If registered somewhere, but not desired
            if(App.current.getModel().getDeviceToken() != null && !App.current.getModel().isNotifyAboutNewMessages()) {
                unregisterService();
            }
        }
    }

    /**
     * The token is cleared only after the backend confirms removal. On error it stays, so a later
     * network-available event with notifications off tries the removal again.
     */
    public void unregisterService(){
        if(App.current.getModel().getDeviceToken() != null) {
            App.current.getTubePlastService().unregisterDevice(App.current.getModel().getDeviceToken(), new ServiceCallback<Void>() {

                @Override
                public boolean isActive() {
                    return true;
                }

                @Override
                public void success(Void data) {
                    App.current.getModel().setDeviceToken(null);
                    Log.i(GcmManager.class.getSimpleName(), "Device token succefully removed");
                }

                @Override
                public void error(String message) {
                    Log.e(GcmManager.class.getSimpleName(), "Device token removing error: " + message);
                }
            });
        }
    }
}
