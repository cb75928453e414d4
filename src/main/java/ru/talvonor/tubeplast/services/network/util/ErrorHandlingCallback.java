package ru.talvonor.tubeplast.services.network.util;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.talvonor.tubeplast.services.network.responses.BaseResponse;

/**
 * Routes a Retrofit reply to ServiceCallback. Subclasses see only replies whose result is "ok".
 * Error replies go to callback.error, and transport failures too while the callback is active.
 */
public abstract class ErrorHandlingCallback<TResponse extends BaseResponse, TCallback> implements Callback<TResponse> {

    protected ServiceCallback<TCallback> callback;

    public ErrorHandlingCallback(ServiceCallback<TCallback> callback) {
        this.callback = callback;
    }

    /**
     * A null body throws here, because isError is called on it directly.
     */
    @Override
    public void success(TResponse simpleResponse, Response response) {
        if (!simpleResponse.isError()){
            onSuccessResponse(simpleResponse);
        } else {
            callback.error(simpleResponse.getMessage());
        }
    }

    protected abstract void onSuccessResponse(TResponse simpleResponse);

    @Override
    public void failure(RetrofitError error) {
        Log.e(ErrorHandlingCallback.class.getSimpleName(), "error", error);
        if (!callback.isActive()) {
            return;
        }
        // When Retrofit gives no message, the generic network text is used instead.
        if(error.getMessage()!=null) {
            callback.error(error.getMessage());
        } else {
            callback.error(ServiceWrapper.NETWORK_ERROR_MESSAGE);
        }
    }

}
