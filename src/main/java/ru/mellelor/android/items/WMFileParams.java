package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of a file sent in a chat, parsed by Gson from the file message's JSON. imageParams
 * stays null when the file is not an image (no "image" key).
 */
public final class WMFileParams {

    @SerializedName("image")
    private WMImageParams imageParams;

    public WMImageParams getImageParams() {
        return imageParams;
    }

}
