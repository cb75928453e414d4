/*
 * Receives cloud messages and turns them into either a system notification or an in-app message.
 * Chat pushes depend on the App's active and chat-active flags, and other pushes always become a
 * notification showing the bundle's message text. Tapping a notification opens MainActivity,
 * optionally with an extra naming the fragment to show.
 */
package ru.talvonor.tubeplast.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.presentation.MainActivity;

public class AppGcmListenerService  extends GcmListenerService {

    private static final String TAG = "AppGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A non-null sender other than SENDER_ID is handled as a chat message. With no active
        // screen it becomes a notification that opens the chat fragment; otherwise it becomes an
        // in-app info message, unless the chat is already showing. A null sender or SENDER_ID
        // falls to the else branch.
        if(from != null && !from.equals(GcmManager.SENDER_ID))
        {
            if(!App.current.isActive()) {
                sendNotification(App.current.getString(R.string.new_message), MainActivity.FRAGMENT_CHAT);
            } else {
                if(!App.current.isChatActive())
                    MessageShowRequest.showInfo(R.string.new_message);
            }
        } else {
            // The text comes from the bundle's "message" key and may be null when that key is
            // absent.
            String message = data.getString("message");
            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + message);

            sendNotification(message, null);
        }
    }

    private void sendNotification(String message, String gotoFragment) {
        Intent intent = new Intent(this, MainActivity.class);

        if (gotoFragment != null) {
            intent.putExtra(MainActivity.GOTO_FRAGMENT_EXTRA, gotoFragment);
        }

        // SINGLE_TOP lets an already-top MainActivity receive the intent instead of being stacked
        // again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
        // extras of the newest notification are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Selects a different small icon from API level 21 onward.
        int iconRes = Build.VERSION.SDK_INT >= 21 ? R.drawable.globe_icon : R.drawable.globe;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(iconRes)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setSound(defaultSoundUri);

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
