/*
 * Two-way binding of a NumberPicker's value to an Integer property. The property sets the picker,
 * and each user change writes the new value back.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.NumberPicker;

import org.robobinding.property.ValueModel;
import org.robobinding.viewattribute.property.TwoWayPropertyViewAttribute;
import org.robobinding.widgetaddon.ViewAddOn;

public class ValueAttribute implements TwoWayPropertyViewAttribute<NumberPicker, ViewAddOn, Integer> {
    @Override
    public void updateView(NumberPicker numberPicker, Integer value, ViewAddOn viewAddOn) {
        numberPicker.setValue(value);
    }

    @Override
    public void observeChangesOnTheView(ViewAddOn viewAddOn, final ValueModel<Integer> valueModel, NumberPicker numberPicker) {
        // Replaces any earlier value-change listener. newVal is the picker's value after the
        // change.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valueModel.setValue(newVal);
            }
        });
    }
}
