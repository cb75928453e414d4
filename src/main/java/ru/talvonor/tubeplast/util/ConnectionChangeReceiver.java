package ru.talvonor.tubeplast.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;

/**
 * Broadcast receiver для отслеживания изменений соединения с интернетом
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Any change in connectivity ends here and is turned into one online/offline event for the
     * rest of the app.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Online only while the active network is connected; one still connecting or just
        // disconnected counts as offline.
        NetworkStateChangedEvent.raise(activeNetInfo != null && activeNetInfo.isConnected());
    }
}
