package ru.talvonor.tubeplast.viewmodel.catalog;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * Row model for one city name of the weather panel's city list.
 */
public class CityPresentationModel implements ItemPresentationModel<String> {
    private String city;

    public String getName() {
        return city;
    }

    @Override
    public void updateData(String city, ItemContext itemContext) {
        this.city = city;
    }
}
