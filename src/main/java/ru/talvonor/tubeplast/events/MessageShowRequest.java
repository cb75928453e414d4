/*
 * Posts a typed message request on the default EventBus for a subscriber to display. The static
 * helpers fix the type to INFO or ERROR and accept either literal text or a string resource id.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

import ru.talvonor.tubeplast.App;

public class MessageShowRequest {

    private MessageType type;
    private String title;
    private String message;

    public String getMessage() { return message; }
    public String getTitle() {
        return title;
    }
    public MessageType getType(){ return type; }

    public MessageShowRequest(MessageType type, String title, String message){
        this.type = type;
        this.title = title;
        this.message = message;
    }

    /**
     * The resource is resolved through the application at posting time, so the event carries text
     * rather than an id. Every helper leaves the title null.
     */
    public static void show(MessageType messageType, int messageId){
        EventBus.getDefault().post(new MessageShowRequest(messageType, null, App.current.getString(messageId)));
    }

    public static void show(MessageType messageType, String message){
        EventBus.getDefault().post(new MessageShowRequest(messageType, null, message));
    }

    public static void showError(String message){
        show(MessageType.ERROR, message);
    }

    public static void showError(int messageId){
        show(MessageType.ERROR, messageId);
    }

    public static void showInfo(String message){
        show(MessageType.INFO, message);
    }
    public static void showInfo(int messageId){
        show(MessageType.INFO, messageId);
    }

    /**
     * None of the static helpers produce CONFIRM; only the public constructor can create an event
     * of that type.
     */
    public static enum MessageType {
        INFO, ERROR, CONFIRM
    }
}
