// Stand-in for Google Play services instance ID (com.google.android.gms:play-services-gcm), which
// no registry serves here: only the members the app calls. Not the real library.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out tokens computed locally: the app's instance id, a UUID made once and kept in the
 * app's preferences, joined with the sender the token is for. No server is asked.
 */
public class InstanceID {

    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.standin";
    private static final String ID_KEY = "id";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return getId(context) + ":" + scope + ":" + authorizedEntity;
    }

    private static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(ID_KEY, id).commit();
        }
        return id;
    }
}
