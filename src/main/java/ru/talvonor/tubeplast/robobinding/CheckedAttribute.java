/*
 * Two-way binding between a CheckBox's checked state and a Boolean property. Model changes set the
 * box, and user toggles write the new state back to the value model.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.robobinding.property.ValueModel;
import org.robobinding.viewattribute.property.TwoWayPropertyViewAttribute;
import org.robobinding.widgetaddon.ViewAddOn;

public class CheckedAttribute implements TwoWayPropertyViewAttribute<CheckBox, ViewAddOn, Boolean> {

    @Override
    public void updateView(CheckBox checkBox, Boolean value, ViewAddOn viewAddOn) {
        checkBox.setChecked(value);
    }

    @Override
    public void observeChangesOnTheView(ViewAddOn viewAddOn, final ValueModel<Boolean> valueModel, CheckBox checkBox) {
        // Replaces any earlier checked-change listener on the box. A state change made by
        // updateView also fires it, writing that same value back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                valueModel.setValue(isChecked);
            }
        });
    }
}
