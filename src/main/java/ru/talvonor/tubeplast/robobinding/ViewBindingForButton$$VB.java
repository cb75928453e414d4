/*
 * Implements the binding library's ViewBinding for View by forwarding attribute mapping to a
 * ViewBindingForButton, which adds the enabled attribute. This class adds no mappings of its own.
 */
package ru.talvonor.tubeplast.robobinding;

import android.view.View;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForButton$$VB
    implements ViewBinding<View>
{
    final ViewBindingForButton customViewBinding;

    public ViewBindingForButton$$VB(ViewBindingForButton customViewBinding)
    {
        this.customViewBinding = customViewBinding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<View> mappings)
    {
        customViewBinding.mapBindingAttributes(mappings);
    }
}
