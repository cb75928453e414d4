/*
 * Item view model for one chat message row. updateData stores the WMMessage, and the getters
 * derive display text from it. The time is formatted as hour:minute, day.month.two-digit year.
 */
package ru.talvonor.tubeplast.viewmodel.chat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.viewmodel.BaseViewModel;
import ru.mellelor.android.items.WMMessage;

public class ChatMessage extends BaseViewModel implements ItemPresentationModel<WMMessage> {

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm, dd.MM.yy");
    private WMMessage message;

    /**
     * message stays null until updateData, so every getter throws if it is called earlier.
     */
    public ChatMessage() {
    }

    public String getContent() {
        return message.getMessage();
    }

    public String getText() {
        return message.getMessage();
    }

    public String getSender() {
        return message.getSenderName();
    }

    /**
     * Date interprets getTime() as epoch milliseconds. The shared formatter then renders 14:05 on
     * 3 March 2021 as "14:05, 03.03.21".
     */
    public String getDate() {
        return dateFormat.format(new Date(message.getTime()));
    }

    @Override
    public void updateData(WMMessage message, ItemContext itemContext) {
        this.message = message;
    }
}
