/*
 * One-way binding of an ImageView's image from a resource id. A null id is skipped and the current
 * image stays.
 */
package ru.talvonor.tubeplast.robobinding;

import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class ImageResourceAttribute implements OneWayPropertyViewAttribute<ImageView, Integer> {
    @Override
    public void updateView(ImageView imageView, Integer resourceId) {
        if (resourceId != null)
            imageView.setImageResource(resourceId);
    }
}
