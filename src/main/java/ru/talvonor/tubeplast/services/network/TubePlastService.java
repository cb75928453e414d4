/*
 * Wraps the shop API with connectivity checks, retries and exception translation. When offline,
 * the asynchronous methods report the problem at once through the ServiceCallback. Otherwise they
 * issue the Retrofit call with a RetryErrorHandlingCallback whose doAgain re-enters the same
 * public method, so every retry repeats the connectivity check. The synchronous getters unwrap the
 * response payload and turn any failure into a ServiceException.
 */
package ru.talvonor.tubeplast.services.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.model.Promotion;
import ru.talvonor.tubeplast.model.ServerSettings;
import ru.talvonor.tubeplast.services.network.responses.SimpleResponse;
import ru.talvonor.tubeplast.services.network.util.RetryErrorHandlingCallback;
import ru.talvonor.tubeplast.services.network.util.ServiceCallback;
import ru.talvonor.tubeplast.services.network.util.ServiceException;
import ru.talvonor.tubeplast.services.network.util.ServiceWrapper;
import ru.talvonor.tubeplast.util.Helper;

public class TubePlastService extends ServiceWrapper<ITubePlastService> {
    @Override
    public String getEndPoint() {
        return "http://mobile.pipestore.example";
    }

    /**
     * True means no network is available; callers then skip the request and report
     * NO_NETWORK_ERROR_MESSAGE.
     */
    private boolean assertConnection() {
        return !Helper.isNetworkAvailable(App.current);
    }

    /**
     * A default Gson instance decodes the JSON responses into the response classes.
     */
    public TubePlastService() {
        Gson gson = new GsonBuilder()
                .create();

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(getEndPoint())
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.FULL);
        service = builder.build().create(ITubePlastService.class);
    }

    public void registerDevice(final String deviceToken, ServiceCallback<Void> callback) {
        if (assertConnection()) {
            callback.error(NO_NETWORK_ERROR_MESSAGE);
        } else {
            // The wrapper is given the caller's callback; this subclass handles success and
            // supplies the retry action.
            service.registerDevice(deviceToken, new RetryErrorHandlingCallback<SimpleResponse, Void>(callback) {
                @Override
                public void onSuccessResponse(SimpleResponse response) {
                    // Success is dropped when the callback is no longer active, so a caller that
                    // has gone away is not notified; the response body is not used.
                    if (callback.isActive()) {
                        callback.success(null);
                    }
                }

                @Override
                protected void doAgain() {
                    // Retries by calling the public method again, which rechecks connectivity
                    // before sending the same token.
                    registerDevice(deviceToken, callback);
                }

            });
        }
    }

    public void order(final String phone, final String name, final String email, final String comment,
                      final double amount, final String product, ServiceCallback<Void> callback) {
        if (assertConnection()) {
            callback.error(NO_NETWORK_ERROR_MESSAGE);
        } else {
            service.order(phone, name, email, comment, amount, product,
                    new RetryErrorHandlingCallback<SimpleResponse, Void>(callback) {
                        @Override
                        public void onSuccessResponse(SimpleResponse response) {
                            if (callback.isActive()) {
                                callback.success(null);
                            }
                        }

                        @Override
                        protected void doAgain() {
                            // Each retry of an order is logged before the whole request is resent
                            // with the same fields.
                            Log.d(TubePlastService.class.getSimpleName(), "retry order");
                            order(phone, name, email, comment, amount, product, callback);
                        }
                    });
        }
    }

    /**
     * Mirrors registerDevice for the unregister endpoint; success carries no value.
     */
    public void unregisterDevice(final String deviceToken, ServiceCallback<Void> callback) {
        if (assertConnection()) {
            callback.error(NO_NETWORK_ERROR_MESSAGE);
        } else {
            service.unregisterDevice(deviceToken, new RetryErrorHandlingCallback<SimpleResponse, Void>(callback) {
                @Override
                public void onSuccessResponse(SimpleResponse response) {
                    if (callback.isActive()) {
                        callback.success(null);
                    }
                }

                @Override
                protected void doAgain() {
                    unregisterDevice(deviceToken, callback);
                }
            });
        }
    }

    public List<Promotion> getPromotions() throws ServiceException {
        try {
            // Runs synchronously. Arrays.asList returns a fixed-size list backed by the response
            // array, so callers cannot add or remove items.
            return Arrays.asList(service.getPromotions().getData());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    public ServerSettings getSettings() throws IOException, ServiceException {
        try {
            // Any exception, including a NullPointerException from a missing response, becomes a
            // ServiceException that holds only the original message; the cause is not kept.
            return service.getSettings().getData();
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
