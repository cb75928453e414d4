/*
 * Field-less marker posted on the default EventBus to request backward navigation.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class GotoBackRequest {

    public static void raise(){
        EventBus.getDefault().post(new GotoBackRequest());
    }
}
