/*
 * One-way binding that sets a view's enabled state from a Boolean property. Changes on the view
 * are not written back.
 */
package ru.talvonor.tubeplast.robobinding;

import android.view.View;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class EnabledAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
    @Override
    public void updateView(View view, Boolean enabled) {
        view.setEnabled(enabled);
    }
}
