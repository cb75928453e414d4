/*
 * Broadcasts a refreshed promotion list over the default EventBus. The list reference is passed on
 * as given, so subscribers receive the sender's own object, and a null list arrives as null.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

import java.util.List;

import ru.talvonor.tubeplast.model.Promotion;

public class PromotionListUpdatedEvent {

    private List<Promotion> promotions;
    public List<Promotion> getPromotions(){ return promotions; }

    public PromotionListUpdatedEvent(List<Promotion> promotions){
        this.promotions = promotions;
    }

    public static void raise(List<Promotion> promotions){
        EventBus.getDefault().post(new PromotionListUpdatedEvent(promotions));
    }
}
