/*
 * Presents one Item in a list row: the binding framework passes the item in through updateData,
 * and the name and icon getters read from it.
 */
package ru.talvonor.tubeplast.viewmodel.itemlist;

import android.graphics.drawable.Drawable;
import android.util.Log;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

public class ItemListElementViewModel extends BaseViewModel implements ItemPresentationModel<Item> {
    /**
     * Null until updateData is called, so the getters must not be used before then.
     */
    private Item item;

    public String getName() {
        return item.getName();
    }

    /**
     * Loads the drawable from assets on each call. A missing asset is logged and, like an item
     * without an icon, yields null.
     */
    public Drawable getIcon() {
        if (item.getIcon() != null) {
            Drawable res = Helper.loadDrawableFromAssets(App.current, item.getIcon());
            if (res != null)
                return res;
            Log.e(ItemListElementViewModel.class.getSimpleName(), "Icon not found: "+item.getIcon());
        }
        return null;
    }


    @Override
    public void updateData(Item data, ItemContext itemContext) {
        item = data;
    }
}
