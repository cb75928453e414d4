/*
 * Message record that Gson fills from JSON or that the second constructor builds locally. Each
 * getType call turns the raw kind string into a WMMessageKind, and isTextMessage and isFileMessage
 * build on that result. The timestamp is stored as fractional seconds and exposed as whole
 * milliseconds, and compareTo orders messages by those milliseconds. getClientSideId and
 * getImagePreviewUrl derive their results from other fields instead of holding separate data.
 */
package ru.mellelor.android.items;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a message in chats. This class has several properties and several
 * convenience methods.
 */
public final class WMMessage implements Comparable<WMMessage> {

    @SerializedName("id")
    private String id;
    @SerializedName("chatId")
    private String chatId;
    @SerializedName("text")
    private String text;
    @SerializedName("authorId")
    private String authorId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("departmentkey")
    private String departmentkey;
    @SerializedName("clientSideId")
    private String clientSideId;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("ts")
    private double ts;
    @SerializedName("kind")
    private String kind;
    @SerializedName("subject")
    private String subject;
    /**
     * JSON key "params" fills fileUrl and "dirtyParams" fills rawData, so these field names differ
     * from the wire names.
     */
    @SerializedName("params")
    private String fileUrl;
    @SerializedName("dirtyParams")
    private String rawData;
    /**
     * Instances made by the no-arg constructor start as Sent; getStatus also reads a null status
     * as Sent.
     */
    @SerializedName("status")
    private WMMessageStatus status = WMMessageStatus.Sent;
    private WMFileParams mFileParams;

    public WMMessage() {
    }

    public WMMessage(String pText, String pKind,
                     WMChat pChat, WMMessageStatus pStatus, String pSubject, String pDepartmentkey) {
        kind = pKind;
        text = pText;
        // Seconds as a fraction: 1234 ms since the epoch gives 1.234.
        ts = System.currentTimeMillis()/1000.d;
        // Id is the hash of the text followed by the timestamp string, e.g. "hi" and 1.234 hash
        // "hi1.234"; a null text contributes "null".
        id = String.valueOf((pText + ts).hashCode());
        // Without a chat, the chat id stays null.
        if (pChat != null) {
            chatId = pChat.getId();
        }
        subject = pSubject;
        departmentkey = pDepartmentkey;
        status = pStatus;
    }

    public enum WMMessageKind {
        WMMessageKindUnknown("unknown"),
        WMMessageKindForOperator("for_operator"),
        WMMessageKindInfo("info"),
        WMMessageKindVisitor("visitor"),
        WMMessageKindOperator("operator"),
        WMMessageKindOperatorBusy("operator_busy"),
        WMMessageKindContactsRequest("cont_req"),
        WMMessageKindContacts("contacts"),
        WMMessageKindFileFromOperator("file_operator"),
        WMMessageKindFileFromVisitor("file_visitor");

        private String typeValue;

        WMMessageKind(String pType) {
            typeValue = pType;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Exact, case-sensitive match on the wire value; null or unrecognised strings fall back to
         * WMMessageKindUnknown.
         */
        public static WMMessageKind getType(String pType) {
            for (WMMessageKind type : values()) {
                if (type.getTypeValue().equals(pType)) {
                    return type;
                }
            }
            return WMMessageKindUnknown;
        }

    }

    public enum WMMessageStatus {
        Sent,
        IsSending,
        NotSent
    }

    /**
     * @return Message sender's ID.
     */
    public String getSenderId() {
        return authorId;
    }

    /**
     * @return Message sender's avatar URL.
     */
    public String getSenderAvatarUrl() {
        return avatar;
    }

    /**
     * @return Message sender's name.
     */
    public String getSenderName() {
        return name;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public WMMessageStatus getStatus() {
        return status == null ? WMMessageStatus.Sent : status;
    }

    public void setStatus(WMMessageStatus pStatus) {
        status = pStatus;
    }

    /**
     * @return One of {@link WMMessageKind}.
     */
    public WMMessageKind getType() {
        // Resolves kind on every call; the enum value is not cached.
        return WMMessageKind.getType(kind);
    }

    /**
     * @return Text message.
     */
    public String getMessage() {
        return text;
    }

    public void setMessage(String pValue) {
        text = pValue;
    }

    /**
     * @return Message timestamp in milliseconds (the stored timestamp is in seconds).
     */
    public long getTime() {
        // Truncates toward zero: ts 12.3456 gives 12345.6, which is returned as 12345.
        return (long) (ts * 1000);
    }

    /**
     * @return Requested department.
     */
    public String getDepartment() {
        return departmentkey;
    }

    /**
     * @return Chat's subject.
     */
    public String getSubject() {
        return subject;
    }

    public String getId() {
        return id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String pUrl) {
        fileUrl = pUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String pId) {
        chatId = pId;
    }

    public boolean isTextMessage() {
        // Only visitor and operator kinds count as text; info, contacts, file and unknown kinds do
        // not.
        switch (getType()) {
            case WMMessageKindVisitor:
            case WMMessageKindOperator:
                return true;
        }
        return false;
    }

    public boolean isFileMessage() {
        switch (getType()) {
            case WMMessageKindFileFromOperator:
            case WMMessageKindFileFromVisitor:
                return true;
        }
        return false;
    }

    @Override
    public int compareTo(WMMessage another) {
        // Ordering uses only millisecond time, so two messages in the same millisecond compare as
        // equal.
        return Long.compare(getTime(), another.getTime());
    }

    public WMFileParams getFileParams() {
        return mFileParams;
    }

    public void setFileParams(WMFileParams pFileParams) {
        mFileParams = pFileParams;
    }

    public String getClientSideId() {
        // The first call without a client-side id stores the message id into it, so the returned
        // value stays fixed from then on.
        if (clientSideId == null) {
            clientSideId = id;
        }
        return clientSideId;
    }

    public String getImagePreviewUrl(String pThumb) {
        // Null unless the file URL, file params and image params are all present; otherwise pThumb
        // is appended as a query, e.g. URL u and "small" give "u?thumb=small".
        if (getFileUrl() == null
                || getFileParams() == null
                || getFileParams().getImageParams() == null) {
            return null;
        }
        return getFileUrl() + "?thumb=" + pThumb;
    }

}
