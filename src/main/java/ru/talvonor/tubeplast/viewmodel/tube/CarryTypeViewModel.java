package ru.talvonor.tubeplast.viewmodel.tube;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.viewmodel.TubeViewModel;

/**
 * Row model for one carry type (tubes or coils), shown by its Russian text.
 */
public class CarryTypeViewModel implements ItemPresentationModel<TubeViewModel.CarryType> {
    private TubeViewModel.CarryType carryType;

    public String getName() {
        return carryType.getValue();
    }

    @Override
    public void updateData(TubeViewModel.CarryType carryType, ItemContext itemContext) {
        this.carryType = carryType;
    }
}
