/*
 * Implements ViewBinding for ImageView. It maps the selected attribute itself, matching the
 * "selected" simple property named in ViewBindingForImageView's annotation. It then lets that
 * class add the drawable and resource attributes.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBindingForImageView$$VB
    implements ViewBinding<ImageView>
{
    final ViewBindingForImageView customViewBinding;

    public ViewBindingForImageView$$VB(ViewBindingForImageView customViewBinding)
    {
        this.customViewBinding = customViewBinding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<ImageView> mappings)
    {
        mappings.mapOneWayProperty(SelectedAttribute.class, "selected");
        customViewBinding.mapBindingAttributes(mappings);
    }

    /**
     * Sets the view's selected state from a Boolean property. The binding is one-way, so view
     * changes are not written back.
     */
    public static class SelectedAttribute
        implements OneWayPropertyViewAttribute<ImageView, Boolean>
    {

        @Override
        public void updateView(ImageView view, Boolean newValue)
        {
            view.setSelected(newValue);
        }

    }

}
