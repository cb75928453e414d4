/*
 * Asks a subscriber to show either a specific promotion or the previous or next one, posted on the
 * default EventBus.
 */
package ru.talvonor.tubeplast.events;

import de.greenrobot.event.EventBus;

import ru.talvonor.tubeplast.model.Promotion;

public class ShowPromotionRequest {

    /**
     * Each constructor sets only one of these two fields and leaves the other null, so a
     * subscriber checks which one is present.
     */
    private PromotionChangeType type;
    private Promotion certain;

    public PromotionChangeType getType(){ return type; }
    public Promotion getCertain(){ return certain; }

    public ShowPromotionRequest(PromotionChangeType type){
        this.type = type;
    }

    public ShowPromotionRequest(Promotion certain){
        this.certain = certain;
    }

    public static void show(Promotion promotion){
        EventBus.getDefault().post(new ShowPromotionRequest(promotion));
    }

    public static void show(PromotionChangeType changeType){
        EventBus.getDefault().post(new ShowPromotionRequest(changeType));
    }

    public static enum PromotionChangeType {
        PREVIOUS, NEXT
    }
}
