/*
 * Maps the NumberPicker value attribute as a two-way property handled by ValueAttribute. No simple
 * one-way properties are declared.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.NumberPicker;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = {})
public class ViewBindingForNumberPicker extends CustomViewBinding<NumberPicker> {

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<NumberPicker> mappings) {
        mappings.mapTwoWayProperty(ValueAttribute.class, "value");
    }
}
