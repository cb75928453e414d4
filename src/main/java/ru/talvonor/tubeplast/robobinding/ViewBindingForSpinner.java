/*
 * Registers a custom two-way binding for AbsSpinner views, so a layout's selectedItem attribute is
 * handled by SelectedItemAttribute; the annotation declares no simple one-way properties.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.AbsSpinner;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = {})
public class ViewBindingForSpinner extends CustomViewBinding<AbsSpinner> {
    @Override
    public void mapBindingAttributes(BindingAttributeMappings<AbsSpinner> mappingsBuilder) {

        mappingsBuilder.mapTwoWayProperty(SelectedItemAttribute.class, "selectedItem");
    }
}
