/*
 * Field-less marker posted on the default EventBus when home is pressed.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class HomePressedEvent {

    public static void raise(){
        EventBus.getDefault().post(new HomePressedEvent());
    }
}
