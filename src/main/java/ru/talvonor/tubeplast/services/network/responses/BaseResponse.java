/*
 * Gson model for server replies that carry result, message and data either at the top level or
 * nested under "answer"; every accessor reads the nested copy when "answer" is present and the
 * top-level fields otherwise.
 */
package ru.talvonor.tubeplast.services.network.responses;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("answer")
    private ResponseWrapper<T> answer;

    @SerializedName("result")
    private String result;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    /**
     * Success means result equals "ok" ignoring case, so "OK" passes and "fail" does not; result
     * must be non-null in whichever shape arrived.
     */
    public boolean isError()
    {
        if(answer!=null)
        {
            return !answer.result.equalsIgnoreCase("ok");
        } else {
            return !result.equalsIgnoreCase("ok");
        }
    }

    public String getMessage()
    {
        if(answer!=null)
        {
            return answer.message;
        } else {
            return message;
        }
    }

    public T getData()
    {
        if(answer!=null)
        {
            return answer.data;
        } else {
            return data;
        }
    }

    public static class ResponseWrapper<T>
    {
        @SerializedName("result")
        private String result;
        @SerializedName("message")
        private String message;
        @SerializedName("data")
        private T data;
    }
}
