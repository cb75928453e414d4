/*
 * Posts network availability on the default EventBus; GcmManager, for one, acts only on events
 * that report the network as available.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

public class NetworkStateChangedEvent {

    private boolean available = false;
    public boolean isAvailable() { return this.available; }

    public NetworkStateChangedEvent(boolean available){
        this.available = available;
    }

    public static void raise(boolean available){
        EventBus.getDefault().post(new NetworkStateChangedEvent(available));
    }
}
