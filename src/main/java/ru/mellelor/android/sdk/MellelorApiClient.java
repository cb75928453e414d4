/*
 * Wraps a Retrofit REST interface for a chat service. The constructor builds the adapter with a
 * User-Agent header and Gson conversion, and each request method then turns SDK objects into call
 * arguments (visitor and field objects become JSON strings through unParse) and forwards them to
 * IMellelorApi, either with a callback or as a synchronous variant that throws RetrofitError. The
 * instance keeps shared state across calls: mSince holds the last accepted delta revision,
 * mTimeStamp holds the history revision, and the push token and platform are sent with every
 * login. Only one delta callback is held at a time, and each new delta request cancels the
 * previous one. File uploads first copy the given stream into a file in the app cache directory.
 */
package ru.mellelor.android.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

import ru.mellelor.android.items.WMFields;
import ru.mellelor.android.items.WMFileParams;
import ru.mellelor.android.items.WMOperatorRate;
import ru.mellelor.android.items.WMVisitor;
import ru.mellelor.android.items.WMVisitorExt;
import ru.mellelor.android.items.delta.DeltaItem;
import ru.mellelor.android.items.responses.DefaultResponse;
import ru.mellelor.android.items.responses.DeltaResponse;
import ru.mellelor.android.items.responses.HistoryResponse;
import ru.mellelor.android.items.responses.UploadResponse;

/**
 * Builds and performs client's API requests
 */
final class MellelorApiClient {

    private static final String SESSION_NAME = "Android Client";

    /**
     * The placeholders are filled in order with the SDK version string, the device model and the
     * Android release.
     */
    private static final String USER_AGENT_FORMATTED = "Android: Mellelor-Client/%s (%s; Android %s)";
    /**
     * Built once when the class loads, for example "Android: Mellelor-Client/2.2.7-beta (<model>;
     * Android <release>)".
     */
    private static final String USER_AGENT_STRING = String.format(USER_AGENT_FORMATTED, "2.2.7-beta", Build.MODEL, Build.VERSION.RELEASE);

    private static final String DECODED_ERROR_IS_NULL = "error is null!";

    /**
     * Created once by setupRestClient from the constructor, so every request method needs the
     * constructor to have finished.
     */
    private IMellelorApi mRestApi;
    /**
     * Revision of the last delta accepted by the delta callback; a response at or below it is
     * dropped, and interruptDeltaRequest(true) sets it back to zero.
     */
    private long mSince = 0;
    /**
     * History revision, starting at "0"; each history request overwrites it with the revision it
     * is given, and the one-argument overloads reuse it.
     */
    private String mTimeStamp = "0";
    /**
     * Sent with each init login; changed through setPushToken.
     */
    private String mPushToken = "";
    private String mPlatform = "android";
    private final String mLocation;
    private final File mCacheDir;

    /**
     * Fields are assigned before setupRestClient runs, and the cache directory taken here is where
     * uploads are staged.
     */
    MellelorApiClient(Context context, String baseUrl, String location, boolean logsEnabled) {
        mLocation = location;
        mCacheDir = context.getCacheDir();
        setupRestClient(baseUrl, logsEnabled);
    }

    static String decodeError(RetrofitError error) {
        if (error == null) {
            return DECODED_ERROR_IS_NULL;
        } else {
            // Prefers the raw response body as text, read as a TypedByteArray. Without a body, the
            // cause's description is returned instead, or the error's message (an HTTP error's
            // status line) when it has no cause.
            return (error.getResponse() != null && error.getResponse().getBody() != null) ?
                    new String(((TypedByteArray) error.getResponse().getBody()).getBytes())
                    : error.getCause() != null ? error.getCause().toString() : error.getMessage();
        }
    }

    private void setupRestClient(String baseUrl, boolean isLogs) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {//  Set common headers
                request.addHeader("User-Agent", USER_AGENT_STRING);
            }
        };
        // With this naming policy a Java field such as chatId maps to JSON key chat_id when
        // responses are parsed; the two registered adapters take over parsing of delta items and
        // upload responses.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DeltaItem.class, new DeltaDeserializer())//  Using custom Delta-item deserializer
                .registerTypeAdapter(UploadResponse.class, new UploadResponseDeserializer())//  Using custom Upload-response deserializer
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)//  Underscores in variable names
                .create();
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor);
        // FULL logs headers and bodies of every request and response, NONE disables Retrofit
        // logging.
        if (isLogs) {//  Output incoming/outcoming requests logs
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        } else {
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        }
        mRestApi = builder.build().create(IMellelorApi.class);
    }

    /**
     * Copies the stream into the cache directory in 4 KB chunks under the last path segment of
     * filename, so "a/b/photo.jpg" becomes cacheDir/photo.jpg and a later file with the same name
     * overwrites it. Exceptions are printed rather than thrown. The input stream is closed on
     * every path, so callers must not reuse it afterwards.
     */
    private File convertInputStreamToFile(final InputStream inputStream, final String filename) {
        File downloadedFile = null;
        try {
            // The File object is assigned before the output stream opens, so it is what gets
            // returned even when opening fails.
            downloadedFile = new File(mCacheDir, new File(filename).getName());
            OutputStream outputStream = new FileOutputStream(downloadedFile);
            try {
                final byte[] buffer = new byte[1024 * 4];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return downloadedFile;
    }

    /**
     * Request of user's messages and operators actions
     */
    void requestDelta(String location, String sessionId, long since, WMVisitor visitor, String pageId, boolean onlineMode, WMVisitorExt visitorExt, final Callback<DeltaResponse> callback) {
        // Cancels the delta request still in flight before its callback is replaced, so only the
        // newest delta request updates mSince.
        if (mDeltaCallback != null) mDeltaCallback.cancel();
        mDeltaCallback = new CancelableCallback<DeltaResponse>() {
            @Override
            public void onSuccess(DeltaResponse deltaResponse, Response response) {
                // A response with no revision is forwarded without touching mSince. A response
                // whose revision is not newer than the last accepted one is dropped silently, and
                // the caller's callback is never invoked. For example, with mSince 5, revision 5
                // is dropped, while revision 7 sets mSince to 7 and is passed on.
                if (deltaResponse.getRevision() != null) {
                    if (mSince >= deltaResponse.getRevision()) {
                        return;
                    } else {
                        mSince = deltaResponse.getRevision();
                    }
                }
                callback.success(deltaResponse, response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                callback.failure(error);
            }
        };
        // With no visitor yet the request is an init login carrying the push token and platform;
        // with a visitor it is a plain delta poll for that page. Both send the current time in
        // milliseconds.
        if (visitor == null) {//  Init delta
            mRestApi.getLogin("init", mPushToken, mPlatform, unParse(visitorExt), null, location, sessionId, SESSION_NAME, since, onlineMode, System.currentTimeMillis(), mDeltaCallback);
        } else {//  Clean delta
            mRestApi.getDelta(unParse(visitor), unParse(visitorExt), location, sessionId, SESSION_NAME, since, onlineMode, pageId, System.currentTimeMillis(), mDeltaCallback);
        }
    }

    void requestDelta(String location, String sessionId, WMVisitor visitor, String pageId, boolean onlineMode, Callback<DeltaResponse> callback) {
        // Passes the stored mSince, so polling resumes after the last accepted revision.
        requestDelta(location, sessionId, mSince, visitor, pageId, onlineMode, null, callback);
    }

    /**
     * Returns null for a null object, so that argument is passed to the API as null. It uses a
     * plain Gson rather than the configured one, so field names are written as declared and the
     * custom adapters do not apply.
     */
    private String unParse(Object object) {
        String jsonString = null;
        if (object != null) {
            jsonString = new Gson().toJson(object);
        }
        return jsonString;
    }

    /**
     * Send message to Mellelor server
     *
     * @param message
     * @param pageId
     * @param localId
     * @param callback
     */
    void requestSendMessage(String message, String pageId, WMFields visitorFieldsItem, String localId, final Callback<DefaultResponse> callback) {
        // A message that is empty after trimming is not sent, and the callback is never invoked
        // for it.
        if (!TextUtils.isEmpty(message.trim())) {
            mRestApi.sendMessage(message, localId, unParse(visitorFieldsItem), pageId, callback);
        }
    }

    /**
     * Send message to Mellelor server with file as parameter
     *
     * @param callback
     */
    void requestSendFile(final InputStream fileInputStream, final String title, final String mime, final String pageId, final String visitorId, final String mode, final String localId,
                         final Callback<UploadResponse<WMFileParams>> callback) {
        // The stream is fully copied to a cache file before the upload starts, on the calling
        // thread; only the network call itself is asynchronous.
        mRestApi.uploadFile(new TypedFile(mime, convertInputStreamToFile(fileInputStream, title)), mode, localId, visitorId, pageId, callback);
    }

    UploadResponse<WMFileParams> requestSendFileSync(final InputStream fileInputStream, final String title, final String mime, final String pageId, final String visitorId, final String mode, final String localId)
            throws RetrofitError {
        // Same staging as the asynchronous upload; the response comes back as the return value,
        // and request failures surface as RetrofitError.
        return mRestApi.uploadFile(new TypedFile(mime, convertInputStreamToFile(fileInputStream, title)), mode, localId, visitorId, pageId);
    }

    /**
     * Send message to Mellelor server
     *
     * @param message
     * @param chatId
     * @param callback
     */
    void requestSendOfflineMessage(String message, String chatId, String pageId, WMFields visitorFieldsItem, String descriptor, String subject, String department, String localChatId, String localMessageId, Callback<UploadResponse> callback) {
        // The descriptor list is sent as its toString form, so "abc" goes out as "[abc]" and an
        // empty or null descriptor as "[]".
        ArrayList<String> descriptors = new ArrayList<>();
        if (!TextUtils.isEmpty(descriptor)) {
            descriptors.add(descriptor);
        }
        mRestApi.sendOfflineMessage(message, chatId, subject, department, localChatId, localMessageId, descriptors.toString(), unParse(visitorFieldsItem), pageId, callback);
    }

    UploadResponse requestSendOfflineMessageSync(String message, String chatId, String pageId, WMFields visitorFieldsItem, String descriptor, String subject, String department, String localChatId, String localMessageId)
            throws RetrofitError {
        ArrayList<String> descriptors = new ArrayList<>();
        if (!TextUtils.isEmpty(descriptor)) {
            descriptors.add(descriptor);
        }
        return mRestApi.sendOfflineMessageSync(message, chatId, subject, department, localChatId, localMessageId, descriptors.toString(), unParse(visitorFieldsItem), pageId);
    }

    /**
     * Close current chat
     *
     * @param callback
     */
    void requestCloseDialog(String pageId, final Callback<DefaultResponse> callback) {
        mRestApi.closeChat(pageId, callback);
    }

    /**
     * Start chat
     *
     * @param callback
     * @param clientSideId
     */
    void requestStartChat(String clientSideId, String pageId, Callback<DefaultResponse> callback) {
        mRestApi.startChat(clientSideId, pageId, callback);
    }

    /**
     * Set chat as readed
     *
     * @param chatId
     * @param callback
     */
    void requestSetChatReaded(String chatId, String pageId, Callback<DefaultResponse> callback) {
        mRestApi.setChatRead(chatId, pageId, callback);
    }

    /**
     * Rate operator
     *
     * @param rate
     * @param senderId
     * @param pageId
     * @param callback
     */
    void requestRateOperator(WMOperatorRate rate, String senderId, String pageId, String sessionId, Callback<DefaultResponse> callback) {
        mRestApi.rateOperator(rate.getValue(), senderId, pageId, sessionId, callback);
    }

    /**
     * Set isComposing-state and input field content
     *
     * @param isTyping       if user is typing
     * @param inputString    message text
     * @param pageId
     * @param callback
     */
    void requestSetComposingMessage(boolean isTyping, String inputString, String pageId, final Callback<DefaultResponse> callback) {
        // The third argument is true when inputString is null or empty, so clearing the field
        // reports an empty draft.
        mRestApi.setVisitorTyping(isTyping, inputString, TextUtils.isEmpty(inputString), pageId, callback);
    }

    //  Delta related vars
    private CancelableCallback<DeltaResponse> mDeltaCallback;

    //  Delta types
    enum DeltaType {

        /**
         * Listed in the order declared; no code in this class switches on these values.
         */
        CHAT,
        CHAT_MESSAGE,
        CHAT_STATE,
        CHAT_OPERATOR,
        VISIT_SESSION_STATE,
        CHAT_READ_BY_VISITOR,
        VISIT_SESSION,
        DEFAULT,
        OFFLINE_CHAT_MESSAGE,
        CHAT_OPERATOR_TYPING
    }

    void requestDelta(String location, String sessionId, WMVisitorExt visitorExt, Callback<DeltaResponse> callback) {
        // Since 0 and a null visitor force the init login path in online mode, carrying the given
        // extended visitor data.
        requestDelta(location, sessionId, 0, null, null, true, visitorExt, callback);
    }

    void update(WMSession session, Callback<DeltaResponse> callback) {
        // Always polls in online mode, using the stored location and revision.
        requestDelta(session, true, callback);
    }

    void requestDelta(WMSession session, boolean onlineMode, Callback<DeltaResponse> callback) {
        String sessionId = session.getSessionId();
        WMVisitor visitor = session.getVisitor();
        String pageId = session.getPageId();
        // Session id, visitor and page id come from the session, while location is the one fixed
        // at construction.
        requestDelta(mLocation, sessionId, mSince, visitor, pageId, onlineMode, null, callback);
    }

    /**
     * Cancels and forgets the pending delta callback. With resetRevision the next accepted delta
     * starts from zero, so any response with a revision above 0 is taken again.
     */
    void interruptDeltaRequest(boolean resetRevision) {
        if (mDeltaCallback != null) mDeltaCallback.cancel();
        mDeltaCallback = null;
        if (resetRevision) mSince = 0;
    }

    /**
     * The token is stored whenever it is non-empty. The server is notified only when it differs
     * from the stored one and a page id is present, and the stored token is what later init logins
     * send.
     */
    void setPushToken(String token, String pageId, Callback<DefaultResponse> callback) {
        if (!TextUtils.isEmpty(token)) {
            if (!mPushToken.equals(token)) {
                if (mRestApi != null && !TextUtils.isEmpty(pageId)) {
                    mRestApi.updatePushToken(token, pageId, callback);
                } else {
                    mPushToken = "";
                }
            }
            mPushToken = token;
        }
    }

    /**
     * A null or empty platform falls back to "android".
     */
    void setPlatform(String platform) {
        if (!TextUtils.isEmpty(platform)) mPlatform = platform;
        else mPlatform = "android";
    }

    void requestLoginOffline(String location, String sessionId, WMVisitorExt visitorExt, WMVisitor visitor, Callback<DeltaResponse> callback) {
        // Always an init login from revision 0 in online mode, sending both visitor objects. It
        // bypasses mDeltaCallback, so it is not cancelled by later delta requests and does not
        // update mSince.
        mRestApi.getLogin("init", mPushToken, mPlatform, unParse(visitorExt), unParse(visitor), location, sessionId, SESSION_NAME, 0, true, System.currentTimeMillis(), callback);
    }

    DeltaResponse requestLoginOfflineSync(String location, String sessionId, WMVisitorExt visitorExt, WMVisitor visitor)
            throws RetrofitError {
        // Synchronous form of the same login; failures come back as RetrofitError rather than
        // through a callback.
        return mRestApi.getLoginSync("init", mPushToken, mPlatform, unParse(visitorExt), unParse(visitor), location, sessionId, SESSION_NAME, 0, true, System.currentTimeMillis());
    }

    void requestHistory(String sessionId, Callback<HistoryResponse> callback) {
        requestHistory(sessionId, mTimeStamp, callback);
    }

    void requestHistory(String sessionId, String revision, Callback<HistoryResponse> callback) {
        // The stored history revision is overwritten before the request is sent, whether or not
        // the request succeeds.
        mTimeStamp = revision;
        mRestApi.getHistory(sessionId, mTimeStamp, callback);
    }

    HistoryResponse requestHistorySync(String sessionId)
            throws RetrofitError {
        return requestHistorySync(sessionId, mTimeStamp);
    }

    HistoryResponse requestHistorySync(String sessionId, String revision)
            throws RetrofitError {
        // Same as the asynchronous history request: mTimeStamp takes the given revision first.
        mTimeStamp = revision;
        return mRestApi.getHistorySync(sessionId, mTimeStamp);
    }

    void requestDeleteChat(String chatId, String pageId, Callback<DefaultResponse> callback) {
        mRestApi.deleteChat(chatId, pageId, callback);
    }

    String getTimeStamp() {
        return mTimeStamp;
    }

    void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * chatIds is passed through as one string; this method does not split or check it.
     */
    void requestDeleteChats(String chatIds, String pageId, Callback<DefaultResponse> callback) {
        mRestApi.deleteChats(chatIds, pageId, callback);
    }

    DefaultResponse requestDeleteChatsSync(String chatIds, String pageId) throws RetrofitError {
        return mRestApi.deleteChatsSync(chatIds, pageId);
    }
}
