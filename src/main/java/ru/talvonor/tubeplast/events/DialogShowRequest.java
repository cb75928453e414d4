/*
 * Wraps a DialogFragment in an event and posts it on the default EventBus, so the code that builds
 * a dialog leaves displaying it to the subscriber.
 */
package ru.talvonor.tubeplast.events;

import android.support.v4.app.DialogFragment;

import de.greenrobot.event.EventBus;

public class DialogShowRequest {

    private DialogFragment fragment;
    public DialogFragment getDialog(){ return fragment; }

    public DialogShowRequest(DialogFragment fragment){
        this.fragment = fragment;
    }

    public static void show(DialogFragment fragment){
        EventBus.getDefault().post(new DialogShowRequest(fragment));
    }
}
