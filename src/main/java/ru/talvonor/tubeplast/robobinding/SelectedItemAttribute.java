/*
 * Binds a spinner's selection to a property that holds the item itself. updateView searches the
 * adapter for an equal item, and the listener writes the chosen item back to the value model.
 */
package ru.talvonor.tubeplast.robobinding;

import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;

import org.robobinding.property.ValueModel;
import org.robobinding.viewattribute.property.TwoWayPropertyViewAttribute;
import org.robobinding.widgetaddon.adapterview.AdapterViewAddOn;

/**
 * Two-way binding of a spinner's selected item. The bound value is the item itself, not its
 * position.
 */
public class SelectedItemAttribute implements TwoWayPropertyViewAttribute<AbsSpinner, AdapterViewAddOn, Object> {
    @Override
    public void updateView(AbsSpinner absSpinner, Object selectedItem, AdapterViewAddOn viewAddOn) {
        // A linear scan with equals and no break, so when several items match, the last one is
        // selected. When none match, the selection is unchanged. For example, items a, b, a with
        // value a select position 2.
        for (int i = 0; i < absSpinner.getAdapter().getCount(); i++) {
            Object val = absSpinner.getAdapter().getItem(i);
            if (val != null && val.equals(selectedItem)) {
                absSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void observeChangesOnTheView(AdapterViewAddOn viewAddOn, final ValueModel<Object> valueModel, final AbsSpinner absSpinner) {
        viewAddOn.addOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                valueModel.setValue(parent.getAdapter().getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clearing the selection sets the property to null.
                valueModel.setValue(null);
            }
        });
    }
}
