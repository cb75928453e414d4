package ru.mellelor.android.sdk;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback that can be cancelled: once cancel() is called, neither onSuccess nor
 * onFailure runs. The request itself is not stopped.
 */
abstract class CancelableCallback<T> implements Callback<T> {

    private volatile boolean mCanceled = false;

    void cancel() {
        mCanceled = true;
    }

    @Override
    public final void success(T t, Response response) {
        if (!mCanceled) {
            onSuccess(t, response);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        if (!mCanceled) {
            onFailure(error);
        }
    }

    public abstract void onSuccess(T t, Response response);

    public abstract void onFailure(RetrofitError error);

}
