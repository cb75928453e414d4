package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class SearchOpenedEvent {

    public static void raise(){
        EventBus.getDefault().post(new SearchOpenedEvent());
    }
}
