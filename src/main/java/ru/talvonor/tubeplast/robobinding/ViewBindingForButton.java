/*
 * Custom view binding for View that maps the enabled attribute to EnabledAttribute. The annotation
 * declares no simple one-way properties.
 */
package ru.talvonor.tubeplast.robobinding;

import android.view.View;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = {})
public class ViewBindingForButton extends CustomViewBinding<View> {

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
        mappings.mapOneWayProperty(EnabledAttribute.class, "enabled");
    }
}
