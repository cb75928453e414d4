/*
 * Item presentation model for a Date list entry: updateData stores the incoming date, and getText
 * returns an empty string whatever that date is.
 */
package ru.talvonor.tubeplast.viewmodel.catalog;

import java.util.Date;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class DatePresentationModel implements ItemPresentationModel<Date> {

    private Date date;

    public String getText() {
        return "";
    }

    @Override
    public void updateData(Date newDate, ItemContext itemContext) {
        date = newDate;
    }
}
