/*
 * Holds the chat screen's state for data binding: the draft text, a busy flag, the operator's
 * name, avatar and online status, and the message list, which is kept by a ChatImplementation.
 * initializeChat must run before getMessages or sendMessage, because both use the chat object it
 * creates; destroyChat ends that chat. Each setter stores its value and fires a change. Derived
 * flags rely on declared dependencies rather than firing themselves. Only messageText is not
 * transient, so after deserialization the draft survives while the chat, view and operator fields
 * start empty.
 */
package ru.talvonor.tubeplast.viewmodel;

import android.util.Log;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.presentation.fragments.ChatFragment;
import ru.talvonor.tubeplast.viewmodel.chat.ChatImplementation;
import ru.talvonor.tubeplast.viewmodel.chat.ChatMessage;
import ru.mellelor.android.items.WMMessage;
import ru.mellelor.android.sdk.WMBaseSession;
import ru.mellelor.android.sdk.WMSession;

/**
 * Модель view для чата.
 *
 */

@PresentationModel
public class ChatViewModel extends BaseViewModel implements Serializable {
    private String messageText;
    private transient boolean actionInProgress = false;
    private transient ListView messageView;
    private transient ChatImplementation chat;
    private transient String operatorName;
    private transient String operatorAvatar;
    private transient boolean operatorOnline;

    public String getMessageText() {
        return messageText;
    }
    public void setMessageText(String messageText) {
        this.messageText = messageText;
        getPresentationModelChangeSupport().firePropertyChange("messageText");
    }

    public void setMessageView(ListView messageView) {
        this.messageView = messageView;
    }

    @DependsOnStateOf("actionInProgress")
    public boolean isNotActionInProgress() {
        return !actionInProgress;
    }

    public boolean isActionInProgress() {
        return actionInProgress;
    }
    public void setActionInProgress(boolean actionInProgress) {
        this.actionInProgress = actionInProgress;
        getPresentationModelChangeSupport().firePropertyChange("actionInProgress");
    }

    @ItemPresentationModel(ChatMessage.class)
    public List<WMMessage> getMessages() {
        // Requires initializeChat to have run, because chat is null before that.
        return chat.getMessages();
    }
    public void setMessages(List<WMMessage> messages) {
        // When a view with an adapter is bound, the adapter is cleared, refilled from messages and
        // scrolled toward its end. A null list leaves it empty. Without a view or adapter, only
        // the change is fired.
        if (messageView != null && messageView.getAdapter() != null) {
            ((ChatFragment.MessageAdapter)messageView.getAdapter()).clear();
            if (messages != null) {
                ((ChatFragment.MessageAdapter)messageView.getAdapter()).addAll(messages);
                messageView.smoothScrollToPosition(messageView.getAdapter().getCount());
            }
        }
        getPresentationModelChangeSupport().firePropertyChange("messages");
    }

    public String getOperatorAvatar() {
        return operatorAvatar;
    }
    public void setOperatorAvatar(String operatorAvatar) {
        this.operatorAvatar = operatorAvatar;
        getPresentationModelChangeSupport().firePropertyChange("operatorAvatar");
    }

    public String getOperatorName() {
        return operatorName;
    }
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        getPresentationModelChangeSupport().firePropertyChange("operatorName");
    }

    public boolean isOperatorOnline() {
        return operatorOnline;
    }
    public void setOperatorOnline(boolean operatorOnline) {
        this.operatorOnline = operatorOnline;
        getPresentationModelChangeSupport().firePropertyChange("operatorOnline");
    }

    /**
     * Возможно ли отправить сообщение.
     */
    @DependsOnStateOf({"actionInProgress", "messageText"})
    public boolean isCanSendMessage() {
        // Example: with no action running, "  hi " trims to "hi" and allows sending, while "   "
        // trims to empty and a null draft fails the null check, so neither does.
        return !actionInProgress && (messageText != null && !messageText.trim().isEmpty());
    }

    public void sendMessage() {
        if (isCanSendMessage()) {
            // Raising busy first also makes isCanSendMessage false, so repeat calls are ignored
            // until a callback lowers it.
            setActionInProgress(true);
            chat.requestSendMessage(messageText, new WMSession.OnMessageSendListener() {
                @Override
                public void onSuccess(String id) {
                    Log.i(ChatViewModel.class.getSimpleName(), "sendMessage - success");
                    // The draft is cleared only on success; on failure it is kept so it can be
                    // sent again.
                    setMessageText("");
                    setActionInProgress(false);
                }

                @Override
                public void onFailure(String id, WMBaseSession.WMSessionError error) {
                    Log.e(ChatViewModel.class.getSimpleName(), "sendMessage - failure: " + error);
                    setActionInProgress(false);
                }
            });
        }
    }

    /**
     * Инициализация чата Mellelor
     */
    public void initializeChat() {
        // Busy is raised before the chat starts, and within this class only the send callbacks
        // lower it again.
        setActionInProgress(true);
        // Each call builds a new ChatImplementation tied to this model, replacing any earlier one
        // in this field.
        chat = new ChatImplementation(this);
        chat.initMellelorChat();
    }

    /**
     * Уничтожение чата Mellelor
     */
    public void destroyChat() {
        // Does nothing if initializeChat never ran.
        if (chat != null) {
            chat.destroyMellelorChat();
        }
    }
}
