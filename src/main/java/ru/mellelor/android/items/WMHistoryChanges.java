package ru.mellelor.android.items;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a simple POJO representing changes in chats: list of new chats, list of modified
 * chats, list of messages and the timestamp of the last change.
 */
public final class WMHistoryChanges {

    /**
     * Kept as the string received, with no parsing into a time.
     */
    private String lastChangeTs;
    private List<WMChat> mNewChats = new ArrayList<>();
    private List<WMChat> mModChats = new ArrayList<>();
    private List<WMMessage> mMessages = new ArrayList<>();

    /**
     * Getters return the live lists, so callers' changes alter this object.
     */
    public List<WMChat> getNewChats() {
        return mNewChats;
    }

    public List<WMChat> getModifiedChats() {
        return mModChats;
    }

    public List<WMMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<WMMessage> messages) {
        // Appends to the current list instead of replacing it, so repeated calls accumulate
        // messages.
        mMessages.addAll(messages);
    }

    public void setNewChats(List<WMChat> newChats) {
        // Replaces the list reference. Passing null makes getNewChats return null.
        mNewChats = newChats;
    }

    public void setModChats(List<WMChat> modChats) {
        mModChats = modChats;
    }

    public String getLastChangeTs() {
        return lastChangeTs;
    }

    public void setLastChangeTs(String lastChangeTs) {
        this.lastChangeTs = lastChangeTs;
    }

}
