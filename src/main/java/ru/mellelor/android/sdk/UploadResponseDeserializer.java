package ru.mellelor.android.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ru.mellelor.android.items.responses.UploadResponse;

/**
 * Reads {"error": ..., "data": ...}. data is parsed into the response's type argument only when it
 * is a JSON object and the type argument is known (not for a raw UploadResponse); otherwise it
 * stays null.
 */
final class UploadResponseDeserializer implements JsonDeserializer<UploadResponse> {

    @Override
    public UploadResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        JsonElement error = object.get("error");
        JsonElement data = object.get("data");
        Object parsedData = null;
        if (typeOfT instanceof ParameterizedType && data != null && data.isJsonObject()) {
            parsedData = context.deserialize(data, ((ParameterizedType) typeOfT).getActualTypeArguments()[0]);
        }
        return new UploadResponse<>(error == null || error.isJsonNull() ? null : error.getAsString(), parsedData);
    }

}
