// Stand-in for Google Play services (com.google.android.gms:play-services-base), which no registry
// serves here: only the members the app calls. Not the real library.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services count as present on every device.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
