/*
 * Drives push messages straight into AppGcmListenerService.onMessageReceived and checks the app's
 * reaction through Robolectric's shadow of the notification manager and the shared messages list.
 * A push from CHAT_SENDER is a chat push. With the app in the background it posts a notification
 * that opens ChatFragment. In the foreground it shows the new_message text inside the app, and
 * with the chat on screen it does neither. A push from GcmManager.SENDER_ID becomes a notification
 * carrying the bundle's "message" text, with no fragment to jump to.
 */
package ru.talvonor.tubeplast.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.gcm.AppGcmListenerService;
import ru.talvonor.tubeplast.gcm.GcmManager;
import ru.talvonor.tubeplast.presentation.MainActivity;
import ru.talvonor.tubeplast.presentation.fragments.ChatFragment;

public class IncomingPushTest extends AppTestCase {

    /** Sender id of the chat server's pushes: any sender but the app's own. */
    private static final String CHAT_SENDER = "100200300400";

    /**
     * Robolectric builds and creates the service each time, and the message is delivered on the
     * test thread, so its effects are visible as soon as this returns.
     */
    private void push(String from, Bundle data) {
        Robolectric.setupService(AppGcmListenerService.class).onMessageReceived(from, data);
    }

    /**
     * Reads every notification posted so far; nothing here cancels them between pushes, so a count
     * covers the whole test.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) App.current.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void chatPushInTheBackgroundNotifiesAndTheNotificationOpensTheChat() {
        startApp();
        // Pausing and stopping the activity is what the next line expects to make
        // App.current.isActive() false before the push arrives.
        controller.pause().stop();
        assertFalse(App.current.isActive());

        push(CHAT_SENDER, new Bundle());

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals(App.current.getString(R.string.new_message), shadowOf(n).getContentText().toString());
        // The saved intent is the one the notification would fire; it is reused below to reopen
        // the activity as a tap would.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.FRAGMENT_CHAT, intent.getStringExtra(MainActivity.GOTO_FRAGMENT_EXTRA));
        // In the background the push must produce only the notification, not the in-app message as
        // well.
        assertFalse(messageShown(R.string.new_message));

        // restart followed by newIntent hands the notification's intent to the existing activity;
        // the idle gives the fragment switch time to finish before the check.
        controller.restart();
        controller.newIntent(intent).resume();
        idle(500);
        assertTrue(activeFragment() instanceof ChatFragment);
    }

    @Test
    public void chatPushInTheForegroundIsAnInAppMessageUnlessTheChatShows() {
        startApp();

        push(CHAT_SENDER, new Bundle());
        assertTrue(messageShown(R.string.new_message));
        assertTrue(notifications().isEmpty());

        activity().findViewById(R.id.nav_chat).performClick();
        idle(500);
        assertTrue(activeFragment() instanceof ChatFragment);
        // messages is locked while cleared, so the check after the second push sees only what that
        // push showed.
        synchronized (messages) {
            messages.clear();
        }
        push(CHAT_SENDER, new Bundle());
        assertFalse(messageShown(R.string.new_message));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushFromOurSenderIsANotificationWithItsText() {
        startApp();
        Bundle data = new Bundle();
        data.putString("message", "Новая акция на трубы ПЭ100");

        push(GcmManager.SENDER_ID, data);

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Новая акция на трубы ПЭ100", shadowOf(n).getContentText().toString());
        // Unlike the chat push, this notification's intent carries no GOTO_FRAGMENT_EXTRA, so
        // opening it jumps to no fragment.
        assertNull(shadowOf(n.contentIntent).getSavedIntent().getStringExtra(MainActivity.GOTO_FRAGMENT_EXTRA));
        assertFalse(messageShown(R.string.new_message));
    }
}
