/*
 * Adapts a ViewBindingForTwoWayList to RoboBinding's ViewBinding contract for AdapterView views:
 * it keeps the instance passed to the constructor and forwards each attribute-mapping request to
 * it unchanged.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.AdapterView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForTwoWayList$$VB implements ViewBinding<AdapterView> {
    final ViewBindingForTwoWayList customViewBinding;

    public ViewBindingForTwoWayList$$VB(ViewBindingForTwoWayList bind) {
        customViewBinding = bind;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<AdapterView> mappingsBuilder) {
        customViewBinding.mapBindingAttributes(mappingsBuilder);
    }
}
