package ru.talvonor.tubeplast.viewmodel.tube;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * Row model for a plain number, such as a diameter or a tube length.
 */
public class IntegerViewModel implements ItemPresentationModel<Integer> {
    private Integer value;

    public String getName() {
        return String.valueOf(value);
    }

    @Override
    public void updateData(Integer value, ItemContext itemContext) {
        this.value = value;
    }
}
