/*
 * Implements ViewBinding for NumberPicker by passing the mappings to a ViewBindingForNumberPicker,
 * which binds the two-way value attribute. This class adds no mappings of its own.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.NumberPicker;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForNumberPicker$$VB
    implements ViewBinding<NumberPicker>
{
    final ViewBindingForNumberPicker customViewBinding;

    public ViewBindingForNumberPicker$$VB(ViewBindingForNumberPicker customViewBinding)
    {
        this.customViewBinding = customViewBinding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<NumberPicker> mappings)
    {
        customViewBinding.mapBindingAttributes(mappings);
    }
}
