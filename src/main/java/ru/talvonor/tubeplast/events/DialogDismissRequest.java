/*
 * Field-less marker posted on the default EventBus to request dialog dismissal.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class DialogDismissRequest {

    public static void dismiss(){
        EventBus.getDefault().post(new DialogDismissRequest());
    }
}
