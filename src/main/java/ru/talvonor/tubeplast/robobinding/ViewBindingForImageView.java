/*
 * Maps the imageDrawable and imageResource one-way attributes for ImageView. The annotation lists
 * selected as a simple one-way property, which ViewBindingForImageView$$VB maps.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.ImageView;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

@ViewBinding(simpleOneWayProperties = "selected")
public class ViewBindingForImageView extends CustomViewBinding<ImageView> {

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<ImageView> mappings) {
        mappings.mapOneWayProperty(ImageDrawableAttribute.class, "imageDrawable");
        mappings.mapOneWayProperty(ImageResourceAttribute.class, "imageResource");
    }
}
