package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

/**
 * Visitor's fields as the server keeps them.
 */
public final class WMFields {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

}
