/*
 * Item model for one ItemCategory in a list: updateData stores the category, and the name and icon
 * are read from it on demand, with the icon decoded from an assets path through Helper.
 */
package ru.talvonor.tubeplast.viewmodel.main;

import android.graphics.drawable.Drawable;
import android.util.Log;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.model.ItemCategory;
import ru.talvonor.tubeplast.util.Helper;

public class ItemCategoryViewModel implements ItemPresentationModel<ItemCategory> {
    private ItemCategory category;

    public String getName() {
        return category.getName();
    }

    /**
     * Returns null both when the category has no icon path and when loading fails; only the
     * failure is logged.
     */
    public Drawable getIcon() {
        if (category.getIcon() != null) {
            Drawable icon = Helper.loadDrawableFromAssets(App.current, category.getIcon());
            if(icon!=null) return icon;
            else Log.e(ItemCategoryViewModel.class.getSimpleName(), "Icon not found: " + category.getIcon());
        }
        return null;
    }

    @Override
    public void updateData(ItemCategory category, ItemContext itemContext) {
        this.category = category;
    }
}
