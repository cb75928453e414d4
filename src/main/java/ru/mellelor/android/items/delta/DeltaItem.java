package ru.mellelor.android.items.delta;

/**
 * One change from the server. data is typed by objectType (see DeltaDeserializer): a WMChat, a
 * WMOperator, a WMMessage, a state String, a Boolean, or null for types the SDK does not use.
 */
public final class DeltaItem {

    private String objectType;
    private Object data;

    public DeltaItem(String pObjectType, Object pData) {
        objectType = pObjectType;
        data = pData;
    }

    public String getObjectType() {
        return objectType;
    }

    public Object getData() {
        return data;
    }

}
