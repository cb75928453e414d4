package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

/**
 * This is a simple POJO class represents an Operator entity in the Mellelor service
 */
public final class WMOperator {

    @SerializedName("fullname")
    private String fullname;
    /**
     * Avatar URL as the server sends it.
     */
    @SerializedName("avatar")
    private String avatar;

    public String getFullname() {
        return fullname;
    }

    public String getAvatar() {
        return avatar;
    }

}
