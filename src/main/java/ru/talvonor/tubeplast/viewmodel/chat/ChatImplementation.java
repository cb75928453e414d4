/*
 * Connects a Mellelor chat session to ChatViewModel. initMellelorChat creates a WMSession with
 * this object as its delegate and starts it. The SDK then reports chat, operator, status and error
 * changes through the delegate callbacks, which update the model's progress flag, operator fields
 * and message list. The request methods pass user actions on to the same session. All message
 * changes go through mMessages, and the model is handed that same list object after each edit.
 */
package ru.talvonor.tubeplast.viewmodel.chat;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.viewmodel.ChatViewModel;
import ru.mellelor.android.items.WMChat;
import ru.mellelor.android.items.WMMessage;
import ru.mellelor.android.items.WMOperator;
import ru.mellelor.android.items.WMOperatorRate;
import ru.mellelor.android.sdk.WMBaseSession;
import ru.mellelor.android.sdk.WMSession;

/**
 * Connects Mellelor session callbacks to ChatViewModel. It keeps its own message list and hands it to
 * the model after every change.
 */
public class ChatImplementation implements WMSession.WMSessionDelegate {

    private String TAG = "WMSessionDelegate";
    /**
     * Account name passed to the WMSession constructor in createSession.
     */
    private static final String ACCOUNT_NAME = "YOUR_MELLELOR_ACCOUNT";
    private ChatViewModel model;
    /**
     * Null until createSession runs. Until then, the null checks in most request methods turn them
     * into no-ops.
     */
    private WMSession mWMSession;
    /**
     * Working copy of the chat's messages. getMessages returns this same list, so callers see
     * later edits made by setMessages, addMessage and clearMessages.
     */
    private List<WMMessage> mMessages = new ArrayList<>();

    public ChatImplementation(ChatViewModel model) {
        this.model = model;
    }

    public List<WMMessage> getMessages() {
        return mMessages;
    }

    /**
     * A null operator means nobody is assigned. Avatar and name keep their previous values, and
     * only the online flag drops to false.
     */
    public void setOperatorParams(WMOperator chatOperator) {
        if (chatOperator != null) {
            model.setOperatorAvatar(chatOperator.getAvatar());
            model.setOperatorName(chatOperator.getFullname());
        }
        model.setOperatorOnline(chatOperator != null);
    }

    /**
     * Brings the model in line with the session's current state. If a chat exists, the progress
     * flag is cleared and the messages and operator are copied from it. If not, the view is reset
     * and marked busy. A chat start is then requested when the session is online, and a
     * no-operators error is shown for any other online status.
     */
    public void restoreChat(WMSession sessionItem) {
        if (sessionItem.hasChat()) {
            model.setActionInProgress(false);
            setMessages(sessionItem.getChat().getMessages());
            setOperatorParams(sessionItem.getChat().getOperator());
        } else {
            model.setActionInProgress(true);
            clearMessages();
            setOperatorParams(null);
            switch (sessionItem.getOnlineStatus()) {
                case WMSessionOnlineStatusOnline: {
                    // The listener ignores the init result, so the model only changes again
                    // through the delegate callbacks.
                    requestStartChat(new WMSession.OnInitListener() {
                        @Override
                        public void onInit(boolean b) {
                        }
                    });
                    break;
                }
                default: {
                    MessageShowRequest.showError(R.string.chat_no_operators);
                }
            }
        }
    }

    /**
     * A full update is handled the same way as an online status change: both rebuild the model
     * state through restoreChat.
     */
    @Override
    public void sessionDidReceiveFullUpdate(WMSession sessionItem) {
        Log.i(TAG, "onFullUpdate(...) - " + sessionItem.getPageId());
        restoreChat(sessionItem);
    }

    @Override
    public void sessionDidChangeSessionStatus(WMSession sessionItem) {

    }

    /**
     * Only the closed-by-operator, chatting, queue and invitation states load messages and
     * operator. Any other state clears the messages but leaves the operator fields and progress
     * flag as they were. A null chat clears the messages and marks the operator offline.
     */
    @Override
    public void sessionDidStartChat(WMSession sessionItem, WMChat chatItem) {
        if (chatItem != null) {
            switch (chatItem.getState()) {
                case WMChatStateClosedByOperator:
                case WMChatStateChatting:
                case WMChatStateQueue:
                case WMChatStateInvitation: {
                    model.setActionInProgress(false);
                    setMessages(chatItem.getMessages());
                    setOperatorParams(chatItem.getOperator());
                    break;
                }
                default: {
                    clearMessages();
                }
            }
        } else {
            clearMessages();
            setOperatorParams(null);
        }
    }

    /**
     * A missing chat, or a chat in the closed or closed-by-visitor state, shows the closed notice
     * and asks to navigate back. Other states change only the progress flag, which is cleared in
     * every case.
     */
    @Override
    public void sessionDidChangeChatStatus(WMSession sessionItem) {
        if (sessionItem.getChat() == null) {
            MessageShowRequest.showInfo(R.string.chat_closed);
            GotoBackRequest.raise();
        } else {
            switch (sessionItem.getChat().getState()) {
                case WMChatStateClosed:
                case WMChatStateClosedByVisitor: {
                    MessageShowRequest.showInfo(R.string.chat_closed);
                    GotoBackRequest.raise();
                    break;
                }
            }
        }
        model.setActionInProgress(false);
    }

    @Override
    public void sessionDidUpdateOperator(WMSession sessionItem, WMOperator operator) {
        Log.i(TAG, "onOperator(...)");
        setOperatorParams(operator);
    }

    @Override
    public void sessionDidReceiveMessage(WMSession sessionItem, WMMessage message) {
        Log.i(TAG, "onMessage(...) - " + message.getMessage() + " id = " + message.getClientSideId());
        addMessage(message);
    }

    /**
     * Only three error kinds get a reaction. A GCM error only shows a notice, blocked-account and
     * network errors also go back, and any other error is only logged.
     */
    @Override
    public void sessionDidReceiveError(WMSession sessionItem, WMBaseSession.WMSessionError error) {
        Log.e(TAG, "onError() - " + error);
        switch (error) {
            case WMSessionErrorGCMError: {
                MessageShowRequest.showInfo(R.string.chat_gcm_error);
                break;
            }
            case WMSessionErrorAccountBlocked: {
                MessageShowRequest.showInfo(R.string.chat_account_blocked);
                GotoBackRequest.raise();
                break;
            }
            case WMSessionErrorNetworkError: {
                MessageShowRequest.showInfo(R.string.chat_network_error);
                GotoBackRequest.raise();
                break;
            }
        }
    }

    @Override
    public void sessionDidChangeOnlineStatus(WMSession sessionItem, WMSession.WMSessionOnlineStatus wmSessionOnlineStatus) {
        Log.i("OnlineStatus changed", "onlineStatus = " + wmSessionOnlineStatus);
        restoreChat(sessionItem);
    }

    @Override
    public void sessionDidChangeOperatorTyping(WMSession wmSession, boolean b) {
        Log.i("Operator typing", "isTyping = " + b);
    }

    /**
     * Replaces the contents rather than the list object, so the reference handed out by
     * getMessages stays valid.
     */
    private void setMessages(List<WMMessage> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        model.setMessages(mMessages);
    }

    /**
     * Appends without looking for an existing message with the same client-side id, so a message
     * delivered twice is listed twice.
     */
    private void addMessage(WMMessage message) {
        mMessages.add(message);
        model.setMessages(mMessages);
    }

    private void clearMessages() {
        mMessages.clear();
        model.setMessages(mMessages);
    }

    public void start() {
        if (mWMSession != null) {
            mWMSession.startSession();
        }
    }

    /**
     * Called by restoreChat when the session is online. It does nothing before createSession has
     * run.
     */
    public void requestStartChat(WMSession.OnInitListener onInitListener) {
        if (mWMSession != null) {
            mWMSession.startChat(onInitListener);
        }
    }

    public void requestCloseDialog(WMSession.OnCloseDialogByVisitorListener onCloseDialogByVisitorListener) {
        if (mWMSession != null) {
            mWMSession.closeChat(onCloseDialogByVisitorListener);
        }
    }

    /**
     * Only valid after initMellelorChat, because mWMSession is used directly here.
     */
    public String requestSendMessage(String message, WMSession.OnMessageSendListener onMessageSendListener) {
        return mWMSession.sendMessage(message, onMessageSendListener);
    }


    public void startFullUpdate() {
        if (mWMSession != null) {
            mWMSession.fullUpdate();
        }
    }

    @Deprecated
    public void requestSendImage(InputStream inputStream, WMSession.OnImageUploadListener onImageUploadListener) {
        if (mWMSession != null) {
            mWMSession.sendImage(inputStream, WMBaseSession.WMChatAttachmentImageType.WMChatAttachmentImageJPEG, onImageUploadListener);
        }
    }

    /**
     * Only valid after initMellelorChat, because mWMSession is used directly here.
     */
    public String requestSendFile(InputStream inputStream, String filename, String mime, WMSession.OnFileUploadListener onFileUploadListener) {
        return mWMSession.sendFile(inputStream, filename, mime, onFileUploadListener);
    }

    /**
     * Returns true whether or not a session existed to refresh.
     */
    public boolean requestUpdateWithCompletionBlock(WMSession.WMRefreshFinishDelegate wmRefreshFinishDelegate) {
        if (mWMSession != null) {
            mWMSession.refreshSessionWithCompletionBlock(wmRefreshFinishDelegate);
        }
        return true;
    }

    /**
     * The rating is shifted down by three and truncated toward zero before
     * WMOperatorRate.fromValue. For example, 5 becomes 2, 3 becomes 0, 1 becomes -2, and 4.5
     * becomes 1. The operator is identified by the rated message's sender id.
     */
    public void requestRateOperator(WMMessage message, float rate, WMSession.OnRateOperationListener onRateOperationListener) {
        if (mWMSession != null) {
            mWMSession.rateOperator(message.getSenderId(), WMOperatorRate.fromValue((int) (rate - 3.0f)), onRateOperationListener);
        }
    }

    public void requestSendTypingStatus(boolean isTyping, String draftMessage) {
        if (mWMSession != null) {
            mWMSession.setComposingMessage(isTyping, draftMessage);
        }
    }

    /**
     * Must run before the request methods do anything. The delegate is this object, so the SDK
     * callbacks land in the methods above.
     */
    public void initMellelorChat() {
        createSession(this);
    }
    
    /**
     * Stops the session but keeps the reference, so the request methods still reach the stopped
     * session afterwards.
     */
    public void destroyMellelorChat() {
        if (mWMSession != null) {
            mWMSession.stopSession();
        }
    }

    /**
     * Replaces any earlier session reference with a new session bound to the application context,
     * then starts it immediately.
     */
    public void createSession(WMSession.WMSessionDelegate sessionDelegate) {
        mWMSession = new WMSession(App.current, ACCOUNT_NAME, "mobile", sessionDelegate, null, true);
        start();
    }

}
