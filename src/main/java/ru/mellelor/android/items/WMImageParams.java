/*
 * Gson-mapped holder exposing the image size read from a JSON "size" object.
 */
package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

public class WMImageParams {

    @SerializedName("size")
    private WMImageSize size;

    public WMImageSize getSize() {
        return size;
    }

}
