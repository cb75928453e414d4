package ru.mellelor.android.items.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a file upload or an offline message. data holds the server's "data" object typed as
 * T (e.g. the uploaded file's WMFileParams); see UploadResponseDeserializer.
 */
public class UploadResponse<T> extends DefaultResponse {

    @SerializedName("data")
    private T data;

    public UploadResponse() {
    }

    public UploadResponse(String pError, T pData) {
        super(pError);
        data = pData;
    }

}
