package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a chat with an operator: its state, messages, operator and flags. The
 * session changes it in place as deltas arrive.
 */
public final class WMChat {

    @SerializedName("id")
    private String id;
    /**
     * Kept as the string received; getState maps it to {@link WMChatState}.
     */
    @SerializedName("state")
    private String state;
    /**
     * Empty when the JSON has no "messages" key.
     */
    @SerializedName("messages")
    private List<WMMessage> messages = new ArrayList<>();
    @SerializedName("operator")
    private WMOperator operator;
    @SerializedName("read_by_visitor")
    private boolean readByVisitor;
    @SerializedName("operator_typing")
    private boolean operatorTyping;

    public enum WMChatState {
        WMChatStateUnknown("unknown"),
        WMChatStateQueue("queue"),
        WMChatStateChatting("chatting"),
        WMChatStateInvitation("invitation"),
        WMChatStateClosed("closed"),
        WMChatStateClosedByVisitor("closed_by_visitor"),
        WMChatStateClosedByOperator("closed_by_operator");

        private String typeValue;

        WMChatState(String pType) {
            typeValue = pType;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matches the wire string exactly. Null or unrecognised values map to WMChatStateUnknown.
         */
        public static WMChatState getType(String pType) {
            for (WMChatState type : values()) {
                if (type.getTypeValue().equals(pType)) {
                    return type;
                }
            }
            return WMChatStateUnknown;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * @return One of {@link WMChatState}.
     */
    public WMChatState getState() {
        return WMChatState.getType(state);
    }

    public void setState(String pState) {
        state = pState;
    }

    /**
     * Returns the live list, so callers' changes alter this chat.
     */
    public List<WMMessage> getMessages() {
        return messages;
    }

    public void addMessage(WMMessage pMessage) {
        // A chat parsed with "messages": null starts a new list here.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(pMessage);
    }

    public WMOperator getOperator() {
        return operator;
    }

    public void setOperator(WMOperator pOperator) {
        operator = pOperator;
    }

    public void setReadByVisitor(boolean pReadByVisitor) {
        readByVisitor = pReadByVisitor;
    }

    public void setOperatorTyping(boolean pOperatorTyping) {
        operatorTyping = pOperatorTyping;
    }

}
