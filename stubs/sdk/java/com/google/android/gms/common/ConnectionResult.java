// Stand-in for Google Play services (com.google.android.gms:play-services-base), which no registry
// serves here: only the member the app calls. Not the real library.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
