/*
 * Turns each delta JSON object into a DeltaItem whose data is already a Java value of the right
 * type. deserialize reads object_type and hands it with the raw data to parseData. parseData maps
 * it through the constant names of MellelorApiClient.DeltaType and lets the Gson context build a
 * WMChat, WMOperator or WMMessage, or reads a plain string or boolean.
 */
package ru.mellelor.android.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.mellelor.android.items.WMChat;
import ru.mellelor.android.items.WMMessage;
import ru.mellelor.android.items.WMOperator;
import ru.mellelor.android.items.delta.DeltaItem;

/**
 * Reads a delta item {"object_type": ..., "data": ...}, typing data by the object type.
 */
final class DeltaDeserializer implements JsonDeserializer<DeltaItem> {

    @Override
    public DeltaItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws if the item is not a JSON object, so one malformed item fails
        // parsing of the whole response.
        JsonObject object = json.getAsJsonObject();
        JsonElement objectType = object.get("object_type");
        // A missing or JSON-null object_type still yields an item, with a null type and, through
        // parseData, null data.
        String type = objectType == null || objectType.isJsonNull() ? null : objectType.getAsString();
        return new DeltaItem(type, parseData(type, object.get("data"), context));
    }

    /**
     * Types the SDK does not use, unknown types and a null data give null.
     */
    private Object parseData(String type, JsonElement data, JsonDeserializationContext context) {
        if (type == null || data == null || data.isJsonNull()) {
            return null;
        }
        MellelorApiClient.DeltaType deltaType;
        try {
            // valueOf matches constant names exactly and case-sensitively: "CHAT_MESSAGE" maps,
            // but "chat_message" would give null data.
            deltaType = MellelorApiClient.DeltaType.valueOf(type);
        } catch (IllegalArgumentException ex) {
            return null;
        }
        switch (deltaType) {
            case CHAT:
                return context.deserialize(data, WMChat.class);
            case CHAT_OPERATOR:
                return context.deserialize(data, WMOperator.class);
            case CHAT_MESSAGE:
                return context.deserialize(data, WMMessage.class);
            case CHAT_STATE:
            case VISIT_SESSION_STATE:
                // State deltas are bare JSON primitives read as text, so a number such as 3
                // becomes "3".
                return data.getAsString();
            case CHAT_READ_BY_VISITOR:
            case CHAT_OPERATOR_TYPING:
                // A JSON string is read with Boolean.parseBoolean, so "true" gives true and any
                // other string gives false.
                return data.getAsBoolean();
            default:
                return null;
        }
    }

}
