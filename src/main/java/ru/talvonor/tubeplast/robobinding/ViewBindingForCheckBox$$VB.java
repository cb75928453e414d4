/*
 * Implements ViewBinding for CheckBox by handing the mappings unchanged to a
 * ViewBindingForCheckBox, which maps the two-way checked attribute. Nothing is added here.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.CheckBox;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForCheckBox$$VB
    implements ViewBinding<CheckBox>
{
    final ViewBindingForCheckBox customViewBinding;

    public ViewBindingForCheckBox$$VB(ViewBindingForCheckBox customViewBinding)
    {
        this.customViewBinding = customViewBinding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<CheckBox> mappings)
    {
        customViewBinding.mapBindingAttributes(mappings);
    }
}
