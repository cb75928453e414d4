/*
 * Wraps a promotion for its detail screen, passing its text fields through and supplying one
 * shared date formatter.
 */
package ru.talvonor.tubeplast.viewmodel;

import java.text.SimpleDateFormat;

import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.model.Promotion;

@PresentationModel
public class PromotionDetailViewModel extends BaseViewModel {

    private Promotion promotion;

    public SimpleDateFormat getDateFormat() {
        // Built on the first call and kept in the dateFormat field, so later calls return the same
        // instance.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("dd MMMMM yyyy");
        }
        return dateFormat;
    }

    public String getDescription() {
        return promotion.getDescription();
    }

    public String getName() {
        return promotion.getName();
    }

    public String getEndDate() {
        return promotion.getEndDate();
    }

    public String getUrl() {
        return promotion.getUrl();
    }

    private SimpleDateFormat dateFormat;

    public PromotionDetailViewModel(Promotion promotion) {
        this.promotion = promotion;
    }
}
