/*
 * Runs a visitor chat session against a server by long polling. startSession sends the first delta
 * request, and each delta answer goes through makeActionOnDelta, which updates the shared mChat,
 * mState and onlineStatus fields and forwards events to the required WMSessionDelegate;
 * requestNextDelta then keeps polling while mIsSessionStarted is set. Error strings in answers and
 * Retrofit failures both end in errorAction, which requests a fresh delta, schedules mRetryTask
 * through a Handler after TIMEOUT, or reports to the delegate. Sending messages and files, rating,
 * starting or closing a chat, and composing updates are one-shot requests whose outcome goes to an
 * optional listener and through the same error path; composing updates are throttled to one per
 * SEND_DRAFT_DELAY.
 */
package ru.mellelor.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.mellelor.android.items.WMChat;
import ru.mellelor.android.items.WMFileParams;
import ru.mellelor.android.items.WMMessage;
import ru.mellelor.android.items.WMOperator;
import ru.mellelor.android.items.WMOperatorRate;
import ru.mellelor.android.items.WMVisitorExt;
import ru.mellelor.android.items.delta.DeltaFullUpdate;
import ru.mellelor.android.items.delta.DeltaItem;
import ru.mellelor.android.items.responses.DefaultResponse;
import ru.mellelor.android.items.responses.DeltaResponse;
import ru.mellelor.android.items.responses.UploadResponse;
import ru.mellelor.android.support.NetworkStateUtil;

public final class WMSession extends WMBasePrefsSession {

    /**
     * Minimum gap between two composing requests sent by setComposingMessage; a call inside the
     * window is deferred by this plus 50 ms.
     */
    public static final int SEND_DRAFT_DELAY = 2000; // in Milliseconds

    /**
     * Delay in milliseconds before a failed request is retried
     */
    private static final int TIMEOUT = 5000;
    /**
     * Receives every delta event and most errors; the constructor throws when it is null, so a
     * built session always has one.
     */
    private WMSessionDelegate mSessionDelegate;
    /**
     * Replaced by a CHAT delta or a full update and null until one of them arrives; other delta
     * kinds change the object through getChat().
     */
    private WMChat mChat;
    /**
     * Raw session state string from the server, read through getState, which maps any unmatched
     * value to WMSessionStateUnknown.
     */
    private String mState;
    /**
     * Created by retryRequest and cleared only by stopRetryRequest, so it stays set after its task
     * has run; the next retryRequest then takes its else branch.
     */
    private Handler mRetryHandler;
    /**
     * Set while a deferred composing update is pending; its runnable clears it before resending,
     * so at most one deferred update is queued.
     */
    private Handler mComposingHandler;
    /**
     * Latest draft passed to setComposingMessage; the deferred runnable reads this and
     * mIsDraftTyping, so calls inside the throttle window collapse into the last one.
     */
    private String mDelayedDraft;
    private boolean mIsDraftTyping;
    /**
     * Gates logging and stack traces here and is passed to convertFromRetrofitError.
     */
    private boolean mEnableLogs = false;
    /**
     * saves the last message sending time
     */
    public long mDraftDelayedTime = 0;
    /**
     * Raw online status string; setOnlineStatus compares the new value with it to decide whether
     * the delegate is told.
     */
    private String onlineStatus = "unknown";
    /**
     * Set by startSession and cleared by stopSession; requestNextDelta and setLocation check it,
     * so a stopped session polls no further.
     */
    private boolean mIsSessionStarted = false;
    /**
     * Optional; mSetPushCallback calls it only for a push registration answer without an error.
     */
    private final OnGCMRegisterListener mOnRegisteredInGCMListener;

    /**
     * Constructor for use Visitor's custom fields
     *
     * @param context                   activity or app context
     * @param serverURL                 unchanging part of server URL
     * @param accountName               unique server account name
     * @param sessionDelegate           callbacks for session events handling
     * @param visitor                   fields for Visitor identification
     * @param onRegisteredInGCMListener on register in GCM listener {@link OnGCMRegisterListener}, may be <code>NULL</code>
     * @throws java.lang.NullPointerException if sessionDelegate is null. Required param for constructor
     */
    public WMSession(Context context, String serverURL, String accountName,
                     WMSessionDelegate sessionDelegate,
                     WMVisitorExt visitor, boolean enableLogs,
                     OnGCMRegisterListener onRegisteredInGCMListener 
    ) {
        // The base constructor runs before any check here, so it gets the arguments even when the
        // delegate is null.
        super(context, serverURL, accountName, visitor, enableLogs);
        mEnableLogs = enableLogs;
        mSessionDelegate = sessionDelegate;
        mOnRegisteredInGCMListener = onRegisteredInGCMListener;

        if (mEnableLogs) {
            Log.i("WMSession","ServerUrl = " + getServerUrl());
        }

        // The null check comes after the base constructor and the log line, so those steps run
        // before the exception is thrown.
        if (mSessionDelegate == null) {
            throw new NullPointerException();
        }

        // mSetPushCallback is an instance field initializer, which Java runs right after the super
        // call, so it is already set when this line runs.
        registerPush(mSetPushCallback);
    }

    public WMSession(Context context, String serverURL, String accountName,
                     WMSessionDelegate sessionDelegate) {
        // Goes through the five-argument constructor, so logging is off and there is no push
        // listener.
        this(context, serverURL, accountName, sessionDelegate, null);
    }

    public WMSession(Context context, String serverURL, String accountName,
                     WMSessionDelegate sessionDelegate, WMVisitorExt visitor) {
        // Logging off and no push registration listener.
        this(context, serverURL, accountName, sessionDelegate, visitor, false, null);
    }

    public WMSession(Context context, String serverURL, String accountName,
                     WMSessionDelegate sessionDelegate,
                     WMVisitorExt visitor, boolean enableLogs) {
        this(context, serverURL, accountName, sessionDelegate, visitor, enableLogs, null);
    }

    public static void onPushMessage(Context context, Bundle bundle,
                                     Class<? extends Activity> activityClass) throws JsonSyntaxException {
        // data is null when the bundle is null or has no "data" key, and is passed on to
        // PushHelper as it is.
        PushNotificationModel data = getPushNotificationModel(bundle);
        PushHelper.onMessage(context, data, activityClass);
    }

    public static PushNotificationModel getPushNotificationModel(Bundle bundle) throws JsonSyntaxException {
        PushNotificationModel data = null;
        // Returns null for a null bundle or one without the "data" key instead of throwing.
        if (bundle != null && bundle.containsKey("data")) {
            data = getPushNotificationModel(bundle.getString("data"));
        }
        return data;
    }

    public static PushNotificationModel getPushNotificationModel(String dataString) throws JsonSyntaxException {
        // Gson returns null for a null string and throws JsonSyntaxException for malformed JSON,
        // which is declared to the caller.
        return sGson.fromJson(dataString, PushNotificationModel.class);
    }

    /**
     * return final operator {@link ru.mellelor.android.items.WMOperator} avatar url for each {@link ru.mellelor.android.items.WMMessage} individually 
     * use with {@link ru.mellelor.android.items.WMMessage#getSenderAvatarUrl()}
     * @param messageItem {@link ru.mellelor.android.items.WMMessage}
     * @return final url adress or <code>NUll</code> if avatar url is empty
     */
    public static String getSenderAvatarUrl(WMMessage messageItem, String serverUrl) {
        // The server URL and the avatar path are joined with no separator added, so a URL S and
        // path P give S followed by P; a null message or empty path gives null.
        return messageItem != null && !TextUtils.isEmpty(messageItem.getSenderAvatarUrl()) ? serverUrl + messageItem.getSenderAvatarUrl() : null;
    }

    static void convertMessageFileToUrl(String serverUrl, WMMessage messageItem) {
        // Rewrites file messages in place: with guid "g1" and filename "my photo.png" the file URL
        // becomes the app URL plus "/l/v/download/g1/my%20photo.png", the message text becomes "my
        // photo.png", and the original JSON is kept as raw data and parsed into file params. Only
        // spaces are escaped. Other message types are left as they are.
        String app_url = createServerUrl(serverUrl);
        switch (messageItem.getType()) {
            case WMMessageKindFileFromOperator:
            case WMMessageKindFileFromVisitor:
                try {
                    String FileJSON = messageItem.getMessage();
                    JSONObject JO = new JSONObject(FileJSON);
                    // Both JSON reads happen before any setter, so a message that is not JSON or
                    // lacks guid or filename is left unchanged.
                    String imageUrl =
                            app_url + "/l/v/download/" + JO.getString("guid") + "/"
                                    + JO.getString("filename").replaceAll(" ", "%20");
                    messageItem.setFileUrl(imageUrl);
                    messageItem.setMessage(JO.getString("filename"));
                    messageItem.setRawData(FileJSON);
                    // set fileparams
                    messageItem.setFileParams(sGson.fromJson(FileJSON ,WMFileParams.class));
                } catch (Exception e) {
                    // Errors are printed and swallowed; the caller still gets the message,
                    // converted or not.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void retryRequest() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        if (mRetryHandler == null) {
            mRetryHandler = new Handler();
            mRetryHandler.postDelayed(mRetryTask, TIMEOUT);
        } else {
            // Removing the pending task and recursing means only one retry is ever queued, and
            // each call restarts the TIMEOUT delay from now.
            stopRetryRequest();
            retryRequest();
        }

    }

    private void stopRetryRequest() {
        if (mRetryHandler != null) {
            // Removes only mRetryTask; a task already running is not affected.
            mRetryHandler.removeCallbacks(mRetryTask);
            mRetryHandler = null;
        }
    }

    private void makeActionOnError(RetrofitError value, boolean delegateCall) {
        // The result of errorAction is dropped; callers of this overload do not decide on polling
        // from it.
        WMSessionError error = convertFromRetrofitError(value, mEnableLogs);
        errorAction(delegateCall, error);

    }

    private boolean makeActionOnError(String value, boolean needCallDelegate) {
        // Unlike the Retrofit overload, this returns errorAction's result so poll callbacks can
        // skip requestNextDelta.
        WMSessionError error = WMSessionError.getType(value);
        return errorAction(needCallDelegate, error);
    }

    /**
     * Maps an error to a recovery step. Reinit requests a fresh delta with visitor fields when the
     * network is up; otherwise it reports a network error even if needCallDelegate is false.
     * Server-not-ready only schedules a retry and is never reported.
     *
     * @return true when the reinit delta was sent or the retry scheduled: polling goes on through
     * it, and a delta sent now would cancel the reinit or poll the server that is not ready.
     */
    private boolean errorAction(boolean needCallDelegate, WMSessionError error) {
        switch (error) {
            case WMSessionErrorReinitRequired:
                if (NetworkStateUtil.isNetworkConnected(mContext)) {
                    // The reinit answer uses mDeltaCallback, so it is handled like any poll and
                    // keeps the polling going.
                    mApiClient.requestDelta(mLocation, getSessionId(),
                            getVisitorFields(), mDeltaCallback);
                    return true;
                } else {
                    mSessionDelegate.sessionDidReceiveError(this,
                            WMSessionError.WMSessionErrorNetworkError);
                }
                break;
            case WMSessionErrorServerNotReady:
                retryRequest();
                return true;
            // A network error schedules a retry and falls through to default, so it is also
            // reported when needCallDelegate is true, and returns false.
            case WMSessionErrorNetworkError:
                retryRequest();
            default:
                // call failure back
                if (needCallDelegate) {
                    mSessionDelegate.sessionDidReceiveError(this, error);
                }
                break;
        }
        return false;
    }

    /**
     * Metod handle DeltaResponse from server
     */
    private void makeActionOnDelta(DeltaResponse response) {
        // Applies each delta in list order, then any full update; a delta whose object type
        // matches no DeltaType name is skipped through DEFAULT. Each cast assumes the data type
        // fits the object type; a mismatch throws ClassCastException out of the calling callback.
        List<DeltaItem> list;

        if (response.getDeltaList() != null) {
            list = response.getDeltaList();
            for (DeltaItem deltaItem : list) {
                MellelorApiClient.DeltaType type = parseDeltaType(deltaItem.getObjectType());

                switch (type) {
                    case CHAT:
                        WMChat chatItem = (WMChat)deltaItem.getData();
                        mChat = chatItem;
                        // The new chat replaces mChat before the delegate is told, so getChat()
                        // inside the callback already returns it.
                        mSessionDelegate.sessionDidStartChat(this, chatItem);
                        break;
                    case CHAT_OPERATOR:
                        WMOperator operatorItem = (WMOperator)deltaItem.getData();
                        getChat().setOperator(operatorItem);
                        mSessionDelegate.sessionDidUpdateOperator(this, operatorItem);
                        break;
                    case CHAT_STATE:
                        String state = (String)deltaItem.getData();
                        // A CHAT_STATE delta before any chat still notifies the delegate, though
                        // nothing is stored.
                        if (getChat() != null) {
                            getChat().setState(state);
                        }
                        mSessionDelegate.sessionDidChangeChatStatus(this);
                        break;
                    case VISIT_SESSION_STATE:
                        String sessionState = (String)deltaItem.getData();
                        // An offline-message state switches online status to "offline", notifying
                        // the delegate only if it changed, and sends a close-dialog request
                        // without a callback, all before the state is stored.
                        if (sessionState.equals(WMSessionState.WMSessionStateOfflineMessage.getTypeValue())) {
                            setOnlineStatus("offline");
                            mApiClient.requestCloseDialog(getPageId(), null);
                        }
                        mState = sessionState;
                        mSessionDelegate.sessionDidChangeSessionStatus(this);
                        break;
                    case CHAT_READ_BY_VISITOR:
                        // Unboxing: a null value here throws NullPointerException.
                        boolean isRead = (Boolean)deltaItem.getData();
                        getChat().setReadByVisitor(isRead);
                        break;
                    case CHAT_OPERATOR_TYPING:
                        boolean isTyping = (Boolean)deltaItem.getData();
                        getChat().setOperatorTyping(isTyping);
                        mSessionDelegate.sessionDidChangeOperatorTyping(this, isTyping);
                        break;

                    case CHAT_MESSAGE:
                        WMMessage messageItem = (WMMessage)deltaItem.getData();
                        // The message is stored before its file fields are converted, and the
                        // delegate is called after conversion.
                        getChat().addMessage(messageItem);
                        convertMessageFileToUrl(messageItem);
                        mSessionDelegate.sessionDidReceiveMessage(this, messageItem);
                        break;
                    default:
                        break;
                }
            }
        }

        if (response.getFullUpdate() != null) {
            DeltaFullUpdate fullUpdate = response.getFullUpdate();
            // A full update replaces state and chat wholesale instead of merging; an online status
            // change is reported on its own before sessionDidReceiveFullUpdate.
            saveSessionParams(response);
            mState = fullUpdate.getState();
            mChat = fullUpdate.getChat();
            setOnlineStatus(fullUpdate.getOnlineStatus());
            if (fullUpdate.hasChat()) {
                // Every stored message gets the same file URL conversion as a single CHAT_MESSAGE
                // delta.
                for (WMMessage message : fullUpdate.getChat().getMessages()) {
                    convertMessageFileToUrl(message);
                }
            }

            mSessionDelegate.sessionDidReceiveFullUpdate(this);
        }
    }

    private MellelorApiClient.DeltaType parseDeltaType(String pType) {
        MellelorApiClient.DeltaType deltaType;

        try {
            // valueOf is exact and case-sensitive: "CHAT_MESSAGE" matches, "chat_message" throws
            // and becomes DEFAULT; a null type throws NullPointerException and also becomes
            // DEFAULT.
            deltaType = MellelorApiClient.DeltaType.valueOf(pType);
        } catch (Exception ex) {
            deltaType = MellelorApiClient.DeltaType.DEFAULT;
        }

        return deltaType;
    }

    private void convertMessageFileToUrl(WMMessage messageItem) {
        // Uses this session's server URL for the static conversion.
        convertMessageFileToUrl(getServerUrl(), messageItem);
    }

    public WMSessionDelegate getWMSessionDelegate() {
        return mSessionDelegate;
    }

    /**
     * Start long-pool requests and get callback messages and other objects
     */
    public void startSession() {
        // Set before the request so that requestNextDelta inside the answer callback goes on
        // polling.
        mIsSessionStarted = true;
        // Handles only the first answer: success clears the relogin flag, applies the delta and
        // starts regular polling through mDeltaCallback. Failure schedules a retry, then
        // errorAction may reschedule it or act on the error type; with needCallDelegate false only
        // an offline reinit reaches the delegate.
        Callback<DeltaResponse> onStartSession = new Callback<DeltaResponse>() {
            @Override
            public void success(DeltaResponse response, Response retrofitResponse) {
                if (!TextUtils.isEmpty(response.getError())) {
                    if (makeActionOnError(response.getError(), false)) {
                        return;
                    }
                } else {
                    setNeedToReLogin(false);
                    makeActionOnDelta(response);
                }
                // From here on answers go to mDeltaCallback, which never clears the relogin flag.
                requestNextDelta();
            }

            @Override
            public void failure(RetrofitError error) {
                retryRequest();
                makeActionOnError(error, false);
            }
        };
        // Without a session id or page id, or when relogin is needed, visitor fields are sent to
        // get new ones; otherwise the stored page id is resumed.
        if (TextUtils.isEmpty(getSessionId()) || TextUtils.isEmpty(getPageId()) || isNeedToReLogin()) {
            // if sessionId is null or page id is null
            mApiClient.requestDelta(mLocation, getSessionId(), getVisitorFields(), onStartSession);
        } else {
            mApiClient.requestDelta(mLocation, getSessionId(), getVisitor(),
                    getPageId(), true, onStartSession);
        }
    }

    /**
     * Asks for the next long-poll delta, unless the session was stopped meanwhile, for example by
     * the delegate inside a delta callback.
     */
    private void requestNextDelta() {
        if (mIsSessionStarted) {
            mApiClient.requestDelta(WMSession.this, false, mDeltaCallback);
        }
    }

    /**
     * Stop long-pool requests without losing messages.
     */
    public void stopSession() {
        // Cancels the running poll and any pending retry; a callback still running asks for no
        // next poll. A deferred composing update is not cancelled.
        mApiClient.interruptDeltaRequest(true);
        stopRetryRequest();
        mIsSessionStarted = false;
    }

    /**
     * Ends current chat session. New message from operator will open new chat.
     */
    public void closeChat(final OnCloseDialogByVisitorListener listener) {
        // The listener hears false on an error string or a failure before the error reaches the
        // delegate through errorAction, and true otherwise.
        mApiClient.requestCloseDialog(getPageId(), new Callback<DefaultResponse>() {
            @Override
            public void success(DefaultResponse value, Response r) {
                if (!TextUtils.isEmpty(value.getError()) ) {
                    if (listener != null) {
                        listener.onCloseDialogByVisitor(false);
                    }
                    makeActionOnError(value.getError(), true);
                } else {
                    if (listener != null) {
                        listener.onCloseDialogByVisitor(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onCloseDialogByVisitor(false);
                }
                makeActionOnError(error, true);
            }
        });
    }

    /**
     * Allows to send message to support.
     * Use auto generate client side id
     *
     * @param message message to send
     * @return client side id
     */
    public String sendMessage(String message, final OnMessageSendListener completion) {
        // The int hash and the millisecond time are summed as a long, and negating the absolute
        // value never gives a positive number: hash 5 at time 1000 gives "-1005". message must not
        // be null, or hashCode throws.
        String clientSideID = String.valueOf(
                -Math.abs(message.hashCode() + System.currentTimeMillis()));
        return sendMessage(message, clientSideID, completion);
    }

    /**
     * Allows to send message to support with set client side id
     *
     * @param message veriable representing string to the server
     * @return client side id
     */
    public String sendMessage(String message, final String clientSideID, final OnMessageSendListener completion) {
        // The id is returned right away, before any answer; the completion later reports success
        // or failure under this id.
        mApiClient.requestSendMessage(message, getPageId(), null, clientSideID, new Callback<DefaultResponse>() {
            @Override
            public void success(DefaultResponse value, Response r) {
                if (!TextUtils.isEmpty(value.getError())) {
                    if (completion != null) {
                        // The listener hears first, then errorAction with needCallDelegate true,
                        // so the delegate may also get the same error.
                        completion.onFailure(clientSideID, WMSessionError.getType(value.getError()));
                    }
                    makeActionOnError(value.getError(), true);
                } else {
                    if (completion != null) {
                        completion.onSuccess(clientSideID);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (completion != null) {
                    // Transport errors reach the listener as converted by
                    // convertFromRetrofitError, then go through errorAction for the delegate and
                    // any retry.
                    completion.onFailure(clientSideID, convertFromRetrofitError(error, mEnableLogs));
                }
                makeActionOnError(error, true);

            }
        });

        return clientSideID;
    }

    /**
     * Allows to send a file to support.
     * Use auto generate client side id
     *
     * @param imageStream InputStream of the file
     * @param name        file name
     * @param contentType MIME type of the file
     * @param listener    the interface for returning error or success data {@link OnFileUploadListener}
     * @return client side id
     */

    public String sendFile(InputStream imageStream, String name, String contentType, final OnFileUploadListener listener) {
        // Same id scheme as sendMessage, using the stream's hash.
        String clientSideID = String.valueOf(
                -Math.abs(imageStream.hashCode() + System.currentTimeMillis()));
        return sendFile(imageStream, name, contentType, clientSideID, listener);
    }

    /**
     * @param imageStream  InputStream of the file
     * @param name         file name
     * @param contentType  MIME type of the file
     * @param clientSideID client side id
     * @param listener     the interface for returning error or success data {@link OnFileUploadListener}
     * @return client side id
     */
    public String sendFile(InputStream imageStream, String name, String contentType, final String clientSideID,
                               final OnFileUploadListener listener) {

        // Sends the page id, the visitor id and a fixed "online" status; getVisitor() must not be
        // null. Unlike sendMessage, an error string goes through errorAction before the listener
        // hears it.
        mApiClient.requestSendFile(imageStream, name, contentType, getPageId(), getVisitor().getId(), "online", clientSideID, new Callback<UploadResponse<WMFileParams>>() {
            @Override
            public void success(UploadResponse<WMFileParams> value, Response r) {
                if (!TextUtils.isEmpty(value.getError())) {
                    makeActionOnError(value.getError(), true);
                    if (listener !=null) {
                        listener.onFailure(clientSideID, WMSessionError.getType(value.getError()));
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(clientSideID);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onFailure(clientSideID, convertFromRetrofitError(error, mEnableLogs));
                }
                makeActionOnError(error, true);

            }
        });
        return clientSideID;
    }

    /**
     * Allows to rate operator
     *
     * @param messageId    id passed to the rating request
     * @param operatorRate rating value
     */
    public void rateOperator(String messageId, WMOperatorRate operatorRate,
                             final OnRateOperationListener completion) {
        // Sends both page id and session id; errors run errorAction before the completion hears
        // false.
        mApiClient.requestRateOperator(operatorRate, messageId, getPageId(), getSessionId(),
                new Callback<DefaultResponse>() {
                    @Override
                    public void success(DefaultResponse value, Response r) {
                        if (!TextUtils.isEmpty(value.getError())) {
                            makeActionOnError(value.getError(), true);
                            if (completion != null) {
                                completion.onRateOperator(false);
                            }
                        } else {
                            if (completion != null) {
                                completion.onRateOperator(true);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (completion != null) {
                            completion.onRateOperator(false);
                        }
                        makeActionOnError(error, true);
                    }
                });
    }

    /**
     * Sets composing message status
     *
     * @param typing if draft typing or not
     * @param draft  a draft for the typing
     */

    public void setComposingMessage(final boolean typing, final String draft) {
        // Both values are stored even when the request is deferred, so the deferred run sends the
        // latest ones.
        this.mIsDraftTyping = typing;
        this.mDelayedDraft = draft;

        // Throttles to one request per window: a request at t=0 and a call at t=500 posts a rerun
        // for t=2550; calls at 800 and 1500 only overwrite the stored draft; at 2550 the rerun
        // clears the handler and calls again, now past the window, so the request goes out and the
        // send time becomes 2550. With the send time at 0 the first call always sends.
        if (System.currentTimeMillis() - mDraftDelayedTime < SEND_DRAFT_DELAY) {
            if (mComposingHandler == null) {
                // The Handler binds to the calling thread's Looper.
                mComposingHandler = new Handler();
                mComposingHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mComposingHandler = null;
                        setComposingMessage(mIsDraftTyping, mDelayedDraft);
                    }
                }, SEND_DRAFT_DELAY + 50);
            }
        } else {
            mDraftDelayedTime = System.currentTimeMillis();
            mApiClient.requestSetComposingMessage(typing, draft, getPageId(),
                    new Callback<DefaultResponse>() {
                        @Override
                        public void success(DefaultResponse value, Response r) {
                            if (!TextUtils.isEmpty(value.getError())) {
                                makeActionOnError(value.getError(), true);

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            makeActionOnError(error, true);
                        }
                    });
        }
    }

    public void startChat(final OnInitListener listener) {
        startChat(null, listener);
    }

    public void startChat(String clientSideID, final OnInitListener listener) {
        //send a start chat request
        mApiClient.requestStartChat(clientSideID, getPageId(), new Callback<DefaultResponse>() {
            @Override
            public void success(DefaultResponse value, Response r) {
                if (!TextUtils.isEmpty(value.getError())) {
                    makeActionOnError(value.getError(), true);
                    if (listener != null) {
                        listener.onInit(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onInit(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onInit(false);
                }
                makeActionOnError(error, true);
            }
        });
    }

    public void refreshSessionWithCompletionBlock(
            final WMRefreshFinishDelegate delegate) {
        // On an error string errorAction runs with needCallDelegate false and the delegate hears
        // false with the parsed type. On success the delta is applied and polling continued only
        // when a delegate was given; with a null delegate the answer is dropped.
        mApiClient.update(WMSession.this,
                new Callback<DeltaResponse>() {
                    @Override
                    public void success(DeltaResponse value, Response r) {
                        if (!TextUtils.isEmpty(value.getError())) {
                            makeActionOnError(value.getError(), false);
                            if (delegate != null) {
                                delegate.sessionDidRefresh(false, WMSessionError.getType(value.getError()));
                            }
                        } else {
                            if (delegate != null) {
                                makeActionOnDelta(value);
                                delegate.sessionDidRefresh(true, null);
                                requestNextDelta();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (delegate != null) {
                            delegate.sessionDidRefresh(false, convertFromRetrofitError(error, mEnableLogs));
                        }
                        makeActionOnError(error, true);
                    }
                });
    }

    public WMSessionState getState() {
        // Unmatched or null state strings give WMSessionStateUnknown.
        return WMSessionState.getType(mState);
    }

    public WMChat getChat() {
        return mChat;
    }

    public boolean hasChat() {
        return mChat != null;
    }

    /**
     * Refresh full messages history
     */
    public void fullUpdate() {
        // The stored session and page ids are kept, so the restart resumes the same page unless
        // the relogin flag is set.
        stopSession();
        startSession();
    }

    @Override
    public void setLocation(String location) {
        // The location is always stored; a running session is also restarted.
        super.setLocation(location);
        if (mIsSessionStarted) {
            // Setting relogin and clearing the page id, both in memory and with a synchronous
            // SharedPreferences commit, makes startSession send visitor fields instead of
            // resuming.
            setNeedToReLogin(true);
            mPreferences.edit().remove("ru.mellelor.android.sdk.page_id").commit();
            setPageId(null);
            fullUpdate();
        }
    }

    /**
     * enum online status definition
     */
    public static enum WMSessionOnlineStatus {
        WMSessionOnlineStatusUnknown("unknown"),
        WMSessionOnlineStatusOnline("online"),
        WMSessionOnlineStatusBusyOnline("busy_online"),
        WMSessionOnlineStatusOffline("offline"),
        WMSessionOnlineStatusBusyOffline("busy_offline");

        private String typeValue;

        WMSessionOnlineStatus(String pType) {
            this.typeValue = pType;
        }

        public static WMSessionOnlineStatus getType(String pType) {
            for (WMSessionOnlineStatus type : WMSessionOnlineStatus.values()) {
                if (type.getTypeValue().equals(pType)) {
                    return type;
                }
            }

            return WMSessionOnlineStatusUnknown;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }

    /**
     * enum Session state definition
     */
    public static enum WMSessionState {
        WMSessionStateUnknown("unknown"),
        WMSessionStateIdle("idle"),
        WMSessionStateIdleAfterChat("idle-after-chat"),
        WMSessionStateChat("chat"),
        WMSessionStateOfflineMessage("offline-message");

        private String typeValue;

        WMSessionState(String pType) {
            this.typeValue = pType;
        }

        public static WMSessionState getType(String pType) {
            for (WMSessionState type : WMSessionState.values()) {
                if (type.getTypeValue().equals(pType)) {
                    return type;
                }
            }

            return WMSessionStateUnknown;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }

    private enum WMSessionConnectionStatus {
        WMSessionConnectionStatusUnknown,
        WMSessionConnectionStatusOnline,
        WMSessionConnectionStatusOffline
    }

    @Override
    protected Callback<DefaultResponse> getPushCallback() {
        return mSetPushCallback;
    }

    /**
     * Callback for long-pool request
     */
    private Callback<DeltaResponse> mDeltaCallback = new Callback<DeltaResponse>() {
        @Override
        public void success(DeltaResponse value, Response r) {
            if (!TextUtils.isEmpty(value.getError())) {
                if (makeActionOnError(value.getError(), false)) {
                    return;
                }
            } else {
                makeActionOnDelta(value);
            }
            // The next poll is requested after every response, including error responses, unless
            // the error sent the reinit delta or scheduled a retry, or the delegate stopped the
            // session meanwhile.
            requestNextDelta();
        }

        @Override
        public void failure(RetrofitError error) {
            // A socket timeout counts as the ordinary end of a long poll: the next poll goes out
            // at once, with no retry delay and no error handling.
            if (error.getCause() instanceof SocketTimeoutException) {
                requestNextDelta();
            } else {
                // Other failures schedule a retry first; errorAction runs with needCallDelegate
                // false, so only an offline reinit reaches the delegate.
                retryRequest();
                makeActionOnError(error, false);
            }

        }

    };

    /**
     * Retry task: registers push again and restarts the session
     */
    private Runnable mRetryTask = new Runnable() {
        @Override
        public void run() {
            // Re-registers push and restarts the session; startSession picks its branch anew from
            // the stored ids and relogin flag.
            registerPush(mSetPushCallback);
            startSession();
        }
    };

    /**
     * Callback for push registration requests
     */

    private Callback<DefaultResponse> mSetPushCallback = new Callback<DefaultResponse>() {

        @Override
        public void success(DefaultResponse value, Response r) {
            if (!TextUtils.isEmpty(value.getError())) {
                // Error strings reach the delegate through errorAction, which may also send a
                // reinit delta or schedule a retry.
                makeActionOnError(value.getError(), true);
            } else {
                if (mOnRegisteredInGCMListener != null) {
                    mOnRegisteredInGCMListener.onRegister();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (mEnableLogs && error.getCause() != null) {
                error.getCause().printStackTrace();
            }

            // Every transport failure is reported as a push registration error whatever its cause,
            // and no retry is scheduled here.
            mSessionDelegate.sessionDidReceiveError(
                    WMSession.this, WMSessionError.WMSessionErrorGCMError);

        }
    };

    public WMSessionOnlineStatus getOnlineStatus() {
        return WMSessionOnlineStatus.getType(onlineStatus);
    }

    private void setOnlineStatus(String pOnlineStatus) {
        // The delegate hears only of real changes: "online" to "online" calls nothing, "online" to
        // "busy_online" calls it. A null stored value always counts as changed.
        boolean statusChanged = onlineStatus == null || !onlineStatus.equals(pOnlineStatus);
        this.onlineStatus = pOnlineStatus;
        if (statusChanged) {
            if (mSessionDelegate != null) {
                mSessionDelegate.sessionDidChangeOnlineStatus(this, getOnlineStatus());
            }
        }
    }

    /**
     * Calls come from makeActionOnDelta, setOnlineStatus, errorAction and mSetPushCallback, on
     * whatever thread runs those callbacks.
     */
    public interface WMSessionDelegate {
        void sessionDidStartChat(WMSession session, WMChat chat);
        void sessionDidChangeOperatorTyping(WMSession session, boolean isTyping);
        void sessionDidReceiveMessage(WMSession session, WMMessage message);
        void sessionDidUpdateOperator(WMSession session, WMOperator operator);

        void sessionDidChangeChatStatus(WMSession session);
        void sessionDidChangeSessionStatus(WMSession session);
        void sessionDidChangeOnlineStatus(WMSession session, WMSessionOnlineStatus onlineStatus);

        void sessionDidReceiveFullUpdate(WMSession session);
        void sessionDidReceiveError(WMSession session, WMSessionError error);
    }
    public interface WMRefreshFinishDelegate {
        /**
         * error is null when isRefreshed is true.
         */
        void sessionDidRefresh(boolean isRefreshed, WMSessionError error);
    }

    public interface OnGCMRegisterListener {
        void onRegister();
    }

    public interface OnMessageSendListener {
        /**
         * clientSideID is the id sendMessage returned, so pending messages can be matched to their
         * outcome.
         */
        void onSuccess(String clientSideID);
        void onFailure(String clientSideID, WMBaseSession.WMSessionError error);
    }

    public interface OnFileUploadListener {
        /**
         * clientSideID is the id sendFile returned.
         */
        void onSuccess(String clientSideID);
        void onFailure(String clientSideID, WMBaseSession.WMSessionError error);
    }

    public interface OnRateOperationListener {
        void onRateOperator(boolean isRated);
    }

    public interface OnInitListener {
        void onInit(boolean isInited);
    }

    public interface OnCloseDialogByVisitorListener {
        void onCloseDialogByVisitor(boolean closeDialogByVisitor);
    }

    @Deprecated
    public interface OnImageUploadListener {
        void onImageUploaded(boolean imageUploaded);
    }

    /**
     * This metod return a status operator
     * value:
     * true - if online operator, otherwise - false
     *
     * @return boolean
     */
    @Deprecated
    public boolean hasOnlineOperator() {
        // True only for exactly "online"; "busy_online" and a null status give false.
        return "online".equals(onlineStatus);
    }

    /**
     * Allows to sendImage on server.
     *
     * @param imageStream InputStream from image
     * @param imageType   types see {@link ru.mellelor.android.sdk.WMBaseSession.WMChatAttachmentImageType}
     * @param completion  the interface for returning error or success data {@link OnImageUploadListener}
     */
    @Deprecated
    public void sendImage(InputStream imageStream, WMChatAttachmentImageType imageType,
                          final OnImageUploadListener completion) {

        String imageContentType;
        String imageFileName;
        // Only PNG and JPEG are accepted; any other type throws before a request is made, and a
        // null type throws NullPointerException from the switch.
        switch (imageType) {
            case WMChatAttachmentImagePNG:
                imageContentType = "image/png";
                imageFileName = "android_file.png";
                break;

            case WMChatAttachmentImageJPEG:
                imageContentType = "image/jpeg";
                imageFileName = "android_file.jpg";
                break;

            default:
                throw new IllegalArgumentException();
        }

        // Same id scheme as sendFile, but the id is not returned to the caller.
        String clientSideID = String.valueOf(
                -Math.abs(imageStream.hashCode() + System.currentTimeMillis()));


        mApiClient.requestSendFile(imageStream, imageFileName, imageContentType, getPageId(), getVisitor().getId(), "online", clientSideID, new Callback<UploadResponse<WMFileParams>>() {

            @Override
            public void success(UploadResponse<WMFileParams> value, Response r) {
                // Reports true only for an answer without an error. Neither path reaches the
                // session delegate.
                if (completion != null) {
                    completion.onImageUploaded(TextUtils.isEmpty(value.getError()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (completion != null) {
                    completion.onImageUploaded(false);
                }
            }
        });
    }
}
