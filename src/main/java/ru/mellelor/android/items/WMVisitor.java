package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

/**
 * This is a simple POJO class represents a Visitor entity in the Mellelor service
 */
public final class WMVisitor {

    @SerializedName("fields")
    private WMFields fields;
    @SerializedName("icon")
    private WMIcon icon;
    @SerializedName("id")
    private String id;

    /**
     * @return Visitor name from his/her fields.
     */
    public CharSequence getName() {
        // Requires fields to be present, otherwise this throws NullPointerException.
        return fields.getName();
    }

    public WMFields getFields() {
        return fields;
    }

    public WMIcon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Gives the default Object form, not the visitor's data.
        return super.toString();
    }
}
