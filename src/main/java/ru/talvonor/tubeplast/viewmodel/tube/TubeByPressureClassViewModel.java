package ru.talvonor.tubeplast.viewmodel.tube;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.model.Tube;

/**
 * Row model for a tube shown by its pressure class (name and maximum pressure, see
 * PressureClass.toString).
 */
public class TubeByPressureClassViewModel implements ItemPresentationModel<Tube> {
    private Tube tube;

    public String getName() {
        return tube.getPressureClass() != null ? tube.getPressureClass().toString() : "";
    }

    @Override
    public void updateData(Tube tube, ItemContext itemContext) {
        this.tube = tube;
    }
}
