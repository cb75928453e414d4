/*
 * Adapts a ViewBindingForSpinner to RoboBinding's ViewBinding contract for AbsSpinner views: it
 * keeps the instance given to the constructor and forwards every attribute-mapping request to it
 * unchanged.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.AbsSpinner;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForSpinner$$VB implements ViewBinding<AbsSpinner> {
    final ViewBindingForSpinner customViewBinding;

    public ViewBindingForSpinner$$VB(ViewBindingForSpinner bind) {
        customViewBinding = bind;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<AbsSpinner> mappingsBuilder) {
        customViewBinding.mapBindingAttributes(mappingsBuilder);
    }
}
