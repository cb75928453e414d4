package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class ShowMenuRequest {

    public static void raise(){
        EventBus.getDefault().post(new ShowMenuRequest());
    }
}
