/*
 * Registers a custom two-way binding for AdapterView views, so the selectedItem attribute is
 * handled by SelectedItemTwoWayListAttribute; no simple one-way properties are declared.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.AdapterView;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = {})
public class ViewBindingForTwoWayList extends CustomViewBinding<AdapterView> {
    @Override
    public void mapBindingAttributes(BindingAttributeMappings<AdapterView> mappingsBuilder) {

        mappingsBuilder.mapTwoWayProperty(SelectedItemTwoWayListAttribute.class, "selectedItem");
    }
}
