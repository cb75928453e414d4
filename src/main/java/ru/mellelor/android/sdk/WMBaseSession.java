package ru.mellelor.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.mellelor.android.items.responses.DefaultResponse;

/**
 * Base of the session: server URL, location, API client and push registration.
 */
public abstract class WMBaseSession {

    /**
     * Sender the push token is asked for.
     */
    private static final String PUSH_SENDER_ID = "YOUR_MELLELOR_GCM_SENDER_ID";

    /**
     * Same naming policy as the API client.
     */
    protected static final Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    protected final Context mContext;
    protected final MellelorApiClient mApiClient;
    protected String mLocation;
    private final String mServerUrl;
    /**
     * A token received while no page id was known; sent with the next saved page id.
     */
    private String mPendingPushToken;

    WMBaseSession(Context context, String serverUrl, String location, boolean enableLogs) {
        mContext = context;
        mServerUrl = createServerUrl(serverUrl);
        mLocation = location;
        mApiClient = new MellelorApiClient(context, mServerUrl, location, enableLogs);
    }

    /**
     * A value starting with "http://" or "https://" is used as is, without a trailing '/'. Any
     * other value is an account name: "acc" gives "http://acc.mellelor.ru".
     */
    public static String createServerUrl(String pServer) {
        if (pServer.startsWith("http://") || pServer.startsWith("https://")) {
            return pServer.endsWith("/") ? pServer.substring(0, pServer.length() - 1) : pServer;
        }
        return "http://" + pServer + ".mellelor.ru";
    }

    /**
     * A network failure (timeouts included) gives WMSessionErrorNetworkError. An HTTP error gives
     * the error string of its JSON body, or WMSessionErrorUnknown without one. Anything else is
     * WMSessionErrorUnknown.
     */
    public static WMSessionError convertFromRetrofitError(RetrofitError error, boolean logsEnabled) {
        if (logsEnabled) {
            Log.e("WMSession", "Request failed: " + error.getUrl(), error);
        }
        switch (error.getKind()) {
            case NETWORK:
                return WMSessionError.WMSessionErrorNetworkError;
            case HTTP:
                if (error.getResponse() != null && error.getResponse().getBody() != null) {
                    try {
                        DefaultResponse response = sGson.fromJson(MellelorApiClient.decodeError(error), DefaultResponse.class);
                        if (response != null) {
                            return WMSessionError.getType(response.getError());
                        }
                    } catch (JsonParseException e) {
                        // not a JSON answer
                    }
                }
                return WMSessionError.WMSessionErrorUnknown;
            default:
                return WMSessionError.WMSessionErrorUnknown;
        }
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * The location is sent with the next init login.
     */
    public void setLocation(String location) {
        mLocation = location;
    }

    public abstract String getPageId();

    protected abstract Callback<DefaultResponse> getPushCallback();

    /**
     * Asks for a push token on a background thread, then hands it to the API client on the main
     * thread. The server is told at once when a page id is known, otherwise after the next full
     * update. A failure to get a token goes to callback.failure.
     */
    protected void registerPush(final Callback<DefaultResponse> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = InstanceID.getInstance(mContext)
                            .getToken(PUSH_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendPushToken(token, callback);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(RetrofitError.networkError(getServerUrl(), e));
                        }
                    });
                }
            }
        }).start();
    }

    private void sendPushToken(String token, Callback<DefaultResponse> callback) {
        if (TextUtils.isEmpty(getPageId())) {
            mPendingPushToken = token;
        } else {
            mPendingPushToken = null;
            mApiClient.setPushToken(token, getPageId(), callback);
        }
    }

    /**
     * Called once a page id is saved.
     */
    protected void sendPendingPushToken() {
        if (mPendingPushToken != null) {
            sendPushToken(mPendingPushToken, getPushCallback());
        }
    }

    public enum WMSessionError {
        WMSessionErrorUnknown("unknown"),
        WMSessionErrorReinitRequired("reinit-required"),
        WMSessionErrorServerNotReady("server-not-ready"),
        WMSessionErrorAccountBlocked("account-blocked"),
        WMSessionErrorNetworkError("network-error"),
        WMSessionErrorGCMError("gcm-error");

        private String typeValue;

        WMSessionError(String pType) {
            typeValue = pType;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Maps the server's error string. Null or unrecognised values map to
         * WMSessionErrorUnknown.
         */
        public static WMSessionError getType(String pType) {
            for (WMSessionError type : values()) {
                if (type.getTypeValue().equals(pType)) {
                    return type;
                }
            }
            return WMSessionErrorUnknown;
        }
    }

    public enum WMChatAttachmentImageType {
        WMChatAttachmentImagePNG,
        WMChatAttachmentImageJPEG
    }

}
