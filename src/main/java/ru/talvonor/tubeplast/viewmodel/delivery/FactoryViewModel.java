package ru.talvonor.tubeplast.viewmodel.delivery;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.model.Factory;

/**
 * Row model for one Factory in the delivery factory list. updateData must run before getName.
 */
public class FactoryViewModel implements ItemPresentationModel<Factory> {
    private Factory factory;

    public String getName() {
        return factory.getName();
    }

    @Override
    public void updateData(Factory factory, ItemContext itemContext) {
        this.factory = factory;
    }
}
