package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class SearchClosedEvent {

    public static void raise(){
        EventBus.getDefault().post(new SearchClosedEvent());
    }
}
