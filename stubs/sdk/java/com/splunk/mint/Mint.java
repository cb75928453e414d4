// Stand-in for Splunk Mint crash reporting (com.splunk.mint:mint), which no registry serves here:
// only the members the app calls. It reports nothing anywhere. Not the real library.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public class Mint {

    private static final String TAG = "Mint";

    public static void disableNetworkMonitoring() {
    }

    public static void initAndStartSession(Application application, String apiKey) {
        Log.i(TAG, "Crash reporting stand-in: no session started");
    }
}
