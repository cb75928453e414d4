// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no
// registry serves here: only the member the app calls. Not the real library.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    /**
     * Scope passed to InstanceID.getToken for GCM tokens.
     */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
