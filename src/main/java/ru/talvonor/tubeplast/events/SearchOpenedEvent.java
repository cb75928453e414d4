package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class SearchOpenedEvent {

    public static void raise(){
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new SearchOpenedEvent());
    }
}
