package ru.talvonor.tubeplast.viewmodel.tube;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.model.Tube;

/**
 * Row model for a tube shown by its wall thickness in millimetres, with one decimal.
 */
public class TubeByThicknessViewModel implements ItemPresentationModel<Tube> {
    private Tube tube;

    public String getName() {
        return String.format("%.1f", tube.getThickness());
    }

    @Override
    public void updateData(Tube tube, ItemContext itemContext) {
        this.tube = tube;
    }
}
