/*
 * Follows the device token through its lifecycle against the token set of
 * standIn.server().appServer(). A token refresh from AppInstanceIDListenerService must leave only
 * the new token registered. A failed send clears the model's token, which comes back only after a
 * NetworkStateChangedEvent reporting the network as available. registeredToken gives each test a
 * starting point where the model holds a token the server knows, and asynchronous steps are
 * settled with drainWorker and waitFor.
 */
package ru.talvonor.tubeplast.push;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;
import ru.talvonor.tubeplast.gcm.AppInstanceIDListenerService;
import ru.talvonor.tubeplast.stubs.AppServerStandIn;

public class PushRegistrationTest extends AppTestCase {

    /**
     * The model's current token; null means the device counts as unregistered.
     */
    private String token() {
        return App.current.getModel().getDeviceToken();
    }

    private Set<String> registered() {
        return standIn.server().appServer().registeredTokens();
    }

    /**
     * The registration App.onCreate starts may run before the stand-in is up and then ends with no
     * token; registerService fetches and sends one again.
     */
    private String registeredToken() {
        startupRegistrationDone();
        // Only when startup left no token is a second registration started and awaited; otherwise
        // the startup token is returned as is.
        if (token() == null) {
            App.current.getGcmManager().registerService();
            drainWorker();
            waitFor("registration", () -> token() != null && registered().contains(token()));
        }
        return token();
    }

    @Test
    public void tokenRefreshReplacesTheRegisteredToken() {
        startApp();
        String old = registeredToken();

        // Play services give the app a new instance id, then call the listener.
        App.current.getSharedPreferences("com.google.android.gms.iid.standin", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // With the stored instance id cleared, the refresh is expected to yield a token different
        // from old, which the final assertNotEquals checks.
        Robolectric.setupService(AppInstanceIDListenerService.class).onTokenRefresh();
        drainWorker();

        // Equality with a singleton rather than contains: the old token must be gone from the
        // server, not just the new one added.
        waitFor("the new token registered", () -> token() != null && registered().equals(Collections.singleton(token())));
        assertNotEquals(old, token());
    }

    @Test
    public void sendErrorDropsTheTokenAndANetworkEventRegistersAgain() {
        startApp();
        registeredToken();

        // With HOST failing, the send inside registerService fails and the model's token is
        // expected to drop to null.
        standIn.server().setFailing(AppServerStandIn.HOST, true);
        App.current.getGcmManager().registerService();
        waitFor("the send error", () -> token() == null);

        standIn.server().setFailing(AppServerStandIn.HOST, false);
        // An event saying the network is unavailable must not start registration, even though the
        // server works again; the token stays null after the worker drains.
        NetworkStateChangedEvent.raise(false);
        drainWorker();
        assertNull(token());

        // Only the event reporting the network as available leads to registering again.
        NetworkStateChangedEvent.raise(true);
        drainWorker();
        waitFor("registration", () -> token() != null && registered().contains(token()));
    }
}
