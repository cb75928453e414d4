/*
 * Maps the CheckBox checked attribute as a two-way property through CheckedAttribute. No simple
 * one-way properties are declared.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.CheckBox;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = {})
public class ViewBindingForCheckBox extends CustomViewBinding<CheckBox> {

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<CheckBox> mappings) {
        mappings.mapTwoWayProperty(CheckedAttribute.class, "checked");
    }
}
