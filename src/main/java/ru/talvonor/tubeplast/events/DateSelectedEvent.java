/*
 * Carries a chosen date over the default EventBus, so subscribers receive it without holding a
 * reference to the sender.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class DateSelectedEvent {

    private Date date;
    public Date getDate(){ return date; }

    public DateSelectedEvent(Date date){
        this.date = date;
    }

    public static void raise(Date date){
        EventBus.getDefault().post(new DateSelectedEvent(date));
    }
}
