/*
 * Retrofit callback that unwraps BaseResponse replies: an "ok" result goes to onSuccessResponse,
 * and any other result sends the reply message to callback.error. Failures whose text or cause
 * mentions java.io.EOFException call doAgain instead. Other failures are logged and, only while
 * the callback is active, reported with the error's message or, if it has none, the shared network
 * message.
 */
package ru.talvonor.tubeplast.services.network.util;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.talvonor.tubeplast.services.network.responses.BaseResponse;

public abstract class RetryErrorHandlingCallback<TResponse extends BaseResponse, TCallback> implements Callback<TResponse> {
    protected ServiceCallback<TCallback> callback;

    public RetryErrorHandlingCallback(ServiceCallback<TCallback> callback) {
        this.callback = callback;
    }

    @Override
    public void success(TResponse simpleResponse, Response response) {
        // Unlike failure, this path reports errors without checking isActive.
        if (!simpleResponse.isError()){
            onSuccessResponse(simpleResponse);
        } else {
            callback.error(simpleResponse.getMessage());
        }
    }

    protected abstract void onSuccessResponse(TResponse simpleResponse);

    @Override
    public void failure(RetrofitError error) {
        // An EOFException means the request should simply be repeated
        if(!error.toString().contains("java.io.EOFException") &&
                !(error.getCause()!= null && error.getCause().toString().contains("java.io.EOFException"))){
            Log.e(RetryErrorHandlingCallback.class.getSimpleName(), "error", error);
            if (!callback.isActive()) {
                return;
            }
            if(error.getMessage()!=null) {
                callback.error(error.getMessage());
            } else {
                callback.error(ServiceWrapper.NETWORK_ERROR_MESSAGE);
            }
        } else  {
            doAgain();
        }
    }

    /**
     * This class keeps no attempt count, so every EOF-type failure leads to another call here.
     */
    protected abstract void doAgain();
}
