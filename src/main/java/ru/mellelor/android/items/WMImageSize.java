/*
 * Gson-mapped pair of integer width and height, read from the JSON keys "width" and "height"; a
 * missing key leaves that value at 0.
 */
package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

public class WMImageSize {

    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
