package ru.talvonor.tubeplast.viewmodel.item;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * Row model for one size (measure) of an item.
 */
public class SizeViewModel implements ItemPresentationModel<String> {
    private String size;

    public String getName() {
        return size;
    }

    @Override
    public void updateData(String size, ItemContext itemContext) {
        this.size = size;
    }
}
