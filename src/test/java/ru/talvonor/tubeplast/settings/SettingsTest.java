/*
 * Exercises SettingsFragment. The notification checkbox registers and unregisters the device token
 * on the server, changes made offline go out once connectivity returns, and profile fields, the
 * city and the switch are read back by a fresh App. openSettings starts the app, navigates to
 * settings and returns the fragment's view for lookups. Each test waits for
 * startupRegistrationDone before the first click on the switch, and waits on the model's token, or
 * on the server's token set, after every change.
 */
package ru.talvonor.tubeplast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.fragments.SettingsFragment;

public class SettingsTest extends AppTestCase {

    /**
     * Ends with an assert, so any test using it fails at once if the click did not lead to
     * SettingsFragment.
     */
    private View openSettings() {
        startApp();
        activity().findViewById(R.id.nav_settings).performClick();
        idle(500);
        assertTrue(activeFragment() instanceof SettingsFragment);
        return activeFragment().getView();
    }

    @Test
    public void notificationSwitchRegistersAndUnregistersTheDevice() {
        CheckBox notify = (CheckBox) openSettings().findViewById(R.id.settings_notify);
        // The switch starts checked, so the first click turns notifications off.
        assertTrue(notify.isChecked());
        startupRegistrationDone();

        notify.performClick();
        waitFor("unregistering", () -> App.current.getModel().getDeviceToken() == null);
        assertFalse(App.current.getModel().isNotifyAboutNewMessages());
        // Unregistering must also remove the token on the server, leaving its set empty.
        assertTrue(standIn.server().appServer().registeredTokens().isEmpty());

        notify.performClick();
        // The model flag changes at once on the click; registration runs on the worker, hence the
        // drain and wait before the token is read.
        assertTrue(App.current.getModel().isNotifyAboutNewMessages());
        drainWorker();
        waitFor("registering", () -> !standIn.server().appServer().registeredTokens().isEmpty());
        String token = App.current.getModel().getDeviceToken();
        // A singleton set: the server knows exactly the token the model now holds.
        assertEquals(Collections.singleton(token), standIn.server().appServer().registeredTokens());

        notify.performClick();
        waitFor("unregistering", () -> App.current.getModel().getDeviceToken() == null);
        assertTrue(standIn.server().appServer().registeredTokens().isEmpty());
    }

    @Test
    public void switchChangesMadeOfflineAreSentWhenTheNetworkReturns() {
        CheckBox notify = (CheckBox) openSettings().findViewById(R.id.settings_notify);
        startupRegistrationDone();
        notify.performClick();
        waitFor("unregistering", () -> App.current.getModel().getDeviceToken() == null);

        // Offline, turning notifications on must not register; after the worker drains, the token
        // is still null.
        setNetwork(false);
        notify.performClick();
        drainWorker();
        assertNull(App.current.getModel().getDeviceToken());
        // The connectivity broadcast plus a drained worker is the point where the queued
        // registration is expected to go out.
        networkReturns();
        waitFor("registering", () -> !standIn.server().appServer().registeredTokens().isEmpty());
        String token = App.current.getModel().getDeviceToken();
        assertEquals(Collections.singleton(token), standIn.server().appServer().registeredTokens());

        setNetwork(false);
        notify.performClick();
        // Turning off while offline leaves both the model's token and the server's set unchanged
        // until the network comes back.
        idle(500);
        assertEquals(token, App.current.getModel().getDeviceToken());
        assertEquals(Collections.singleton(token), standIn.server().appServer().registeredTokens());
        networkReturns();
        waitFor("unregistering", () -> App.current.getModel().getDeviceToken() == null);
        assertTrue(standIn.server().appServer().registeredTokens().isEmpty());
    }

    /**
     * Sends the connectivity-returned broadcast and drains the worker, the step after which queued
     * switch changes are checked.
     */
    private void networkReturns() {
        connectivityChanges(true);
        drainWorker();
    }

    @Test
    public void profileCitySwitchAreRestoredByTheNextStart() {
        View settings = openSettings();
        startupRegistrationDone();
        ((EditText) settings.findViewById(R.id.settings_username)).setText("Иван Петров");
        ((EditText) settings.findViewById(R.id.settings_userphone)).setText("+7 900 000-00-00");
        ((EditText) settings.findViewById(R.id.settings_email)).setText("ivan@example.com");
        ((CheckBox) settings.findViewById(R.id.settings_notify)).performClick();
        // Switching notifications off makes the restored state differ from the default checked
        // switch, so the restore check below means something.
        waitFor("unregistering", () -> App.current.getModel().getDeviceToken() == null);
        assertEquals("Иван Петров", App.current.getModel().getUsername());

        // Back leads to the catalogue, whose first Spinner picks the city; position 2 is expected
        // to be the city asserted next.
        activity().onBackPressed();
        idle(500);
        Spinner cities = firstOf(activeFragment().getView(), Spinner.class);
        cities.setSelection(2);
        idle(500);
        assertEquals("Санкт-Петербург", App.current.getModel().getCurrentCity());

        // Destroying the activity and dropping controller leaves only stored state for the new App
        // below.
        controller.pause().stop().destroy();
        controller = null;

        // A second App is attached to the same base context through a reflective call to
        // Application.attach, then created, so it reads what the first one stored.
        App next = new App();
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();

        assertEquals("Иван Петров", next.getModel().getUsername());
        assertEquals("+7 900 000-00-00", next.getModel().getUserphone());
        assertEquals("ivan@example.com", next.getModel().getEmail());
        assertEquals("Санкт-Петербург", next.getModel().getCurrentCity());
        assertFalse(next.getModel().isNotifyAboutNewMessages());
        assertFalse(next.getModel().getTubeCategories().isEmpty());
        // The switch was off when the first App stopped, so no token is expected after the
        // restart.
        assertNull(next.getModel().getDeviceToken());

        // The reopened screen must show the restored values in its widgets, not defaults.
        settings = openSettings();
        assertEquals("Иван Петров", ((EditText) settings.findViewById(R.id.settings_username)).getText().toString());
        assertFalse(((CheckBox) settings.findViewById(R.id.settings_notify)).isChecked());
    }
}
