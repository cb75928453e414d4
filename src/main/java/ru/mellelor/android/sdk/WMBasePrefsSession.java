package ru.mellelor.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import ru.mellelor.android.items.WMVisitor;
import ru.mellelor.android.items.WMVisitorExt;
import ru.mellelor.android.items.delta.DeltaFullUpdate;
import ru.mellelor.android.items.responses.DeltaResponse;

/**
 * Keeps the visit session id, page id and visitor of the last full update in SharedPreferences,
 * so a new session resumes the stored page.
 */
public abstract class WMBasePrefsSession extends WMBaseSession {

    private static final String PREFERENCES_NAME = "ru.mellelor.android.sdk";
    private static final String SESSION_ID = "ru.mellelor.android.sdk.session_id";
    private static final String PAGE_ID = "ru.mellelor.android.sdk.page_id";
    private static final String VISITOR = "ru.mellelor.android.sdk.visitor";

    protected final SharedPreferences mPreferences;
    private final WMVisitorExt mVisitorFields;
    /**
     * In memory only: a new session object starts with false.
     */
    private boolean mNeedToReLogin = false;

    WMBasePrefsSession(Context context, String serverUrl, String location, WMVisitorExt visitorFields, boolean enableLogs) {
        super(context, serverUrl, location, enableLogs);
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mVisitorFields = visitorFields;
    }

    public String getSessionId() {
        return mPreferences.getString(SESSION_ID, null);
    }

    @Override
    public String getPageId() {
        return mPreferences.getString(PAGE_ID, null);
    }

    /**
     * null removes the stored page id.
     */
    protected void setPageId(String pageId) {
        mPreferences.edit().putString(PAGE_ID, pageId).apply();
    }

    /**
     * @return the visitor of the last full update, or null before the first one.
     */
    public WMVisitor getVisitor() {
        String visitor = mPreferences.getString(VISITOR, null);
        return visitor == null ? null : sGson.fromJson(visitor, WMVisitor.class);
    }

    public WMVisitorExt getVisitorFields() {
        return mVisitorFields;
    }

    protected boolean isNeedToReLogin() {
        return mNeedToReLogin;
    }

    protected void setNeedToReLogin(boolean needToReLogin) {
        mNeedToReLogin = needToReLogin;
    }

    /**
     * Stores visit session id, page id and visitor of the response's full update; a null value
     * removes its key. A push token waiting for a page id is sent afterwards.
     */
    protected void saveSessionParams(DeltaResponse response) {
        DeltaFullUpdate fullUpdate = response.getFullUpdate();
        mPreferences.edit()
                .putString(SESSION_ID, fullUpdate.getVisitSessionId())
                .putString(PAGE_ID, fullUpdate.getPageId())
                .putString(VISITOR, fullUpdate.getVisitor() == null ? null : sGson.toJson(fullUpdate.getVisitor()))
                .apply();
        sendPendingPushToken();
    }

}
