package ru.mellelor.android.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * A chat push, parsed from the push's "data" JSON string.
 */
public final class PushNotificationModel {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

}
