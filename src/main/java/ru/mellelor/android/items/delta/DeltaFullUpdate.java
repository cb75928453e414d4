package ru.mellelor.android.items.delta;

import com.google.gson.annotations.SerializedName;

import ru.mellelor.android.items.WMChat;
import ru.mellelor.android.items.WMVisitor;

/**
 * The whole state of a visit session: session state, current chat, online status, and the
 * visitor, visit session id and page id that the session saves.
 */
public final class DeltaFullUpdate {

    @SerializedName("state")
    private String state;
    /**
     * null when there is no chat.
     */
    @SerializedName("chat")
    private WMChat chat;
    @SerializedName("online_status")
    private String onlineStatus;
    @SerializedName("visitor")
    private WMVisitor visitor;
    @SerializedName("visit_session_id")
    private String visitSessionId;
    @SerializedName("page_id")
    private String pageId;

    public String getState() {
        return state;
    }

    public WMChat getChat() {
        return chat;
    }

    public boolean hasChat() {
        return chat != null;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public WMVisitor getVisitor() {
        return visitor;
    }

    public String getVisitSessionId() {
        return visitSessionId;
    }

    public String getPageId() {
        return pageId;
    }

}
