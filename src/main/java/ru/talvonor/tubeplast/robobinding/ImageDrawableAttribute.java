/*
 * One-way binding of an ImageView's drawable. A null drawable is ignored, so the image already
 * shown stays.
 */
package ru.talvonor.tubeplast.robobinding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class ImageDrawableAttribute implements OneWayPropertyViewAttribute<ImageView, Drawable> {
    @Override
    public void updateView(ImageView imageView, Drawable drawable) {
        if (drawable != null)
            imageView.setImageDrawable(drawable);
    }
}
