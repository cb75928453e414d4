package ru.mellelor.android.items.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer to an action. error is null (or absent) on success, otherwise the server's error
 * string (see WMBaseSession.WMSessionError).
 */
public class DefaultResponse {

    @SerializedName("error")
    private String error;

    public DefaultResponse() {
    }

    protected DefaultResponse(String pError) {
        error = pError;
    }

    public String getError() {
        return error;
    }

}
