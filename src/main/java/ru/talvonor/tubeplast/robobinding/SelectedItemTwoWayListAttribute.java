/*
 * Two-way item binding for any AdapterView. The property takes the adapter item at the selected
 * position, and setting the property selects the matching position.
 */
package ru.talvonor.tubeplast.robobinding;

import android.view.View;
import android.widget.AdapterView;

import org.robobinding.property.ValueModel;
import org.robobinding.viewattribute.property.TwoWayPropertyViewAttribute;
import org.robobinding.widgetaddon.adapterview.AdapterViewAddOn;

public class SelectedItemTwoWayListAttribute implements TwoWayPropertyViewAttribute<AdapterView, AdapterViewAddOn, Object> {
    @Override
    public void updateView(AdapterView adapterView, Object selectedItem, AdapterViewAddOn viewAddOn) {
        // Compares every adapter item with equals and selects each match in turn, so the last
        // equal item wins. Null items are skipped, and no match leaves the selection alone.
        for (int i = 0; i < adapterView.getAdapter().getCount(); i++) {
            Object val = adapterView.getAdapter().getItem(i);
            if (val != null && val.equals(selectedItem)) {
                adapterView.setSelection(i);
            }
        }
    }

    @Override
    public void observeChangesOnTheView(AdapterViewAddOn viewAddOn, final ValueModel<Object> valueModel, final AdapterView adapterView) {
        viewAddOn.addOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                valueModel.setValue(parent.getAdapter().getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                valueModel.setValue(null);
            }
        });
    }
}
