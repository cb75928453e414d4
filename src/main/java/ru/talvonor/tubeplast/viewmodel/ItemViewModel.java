/*
 * Presents one item for a detail screen. It can open the price request fragment either without a
 * size or with a size picked from the item's measures list.
 */
package ru.talvonor.tubeplast.viewmodel;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.item.SizeViewModel;

@PresentationModel
public class ItemViewModel extends BaseViewModel {

    private Item item;

    /**
     * Returns null both when the item has no icon path and when loading from assets fails; only
     * the failed load is logged.
     */
    public Drawable getIcon() {
        if (item.getIcon() != null) {
            Drawable icon = Helper.loadDrawableFromAssets(App.current, item.getIcon());
            if (icon != null)
                return icon;
            else
                Log.e(ItemViewModel.class.getSimpleName(), "Icon not found: "+item.getIcon());
        }
        return null;
    }

    public String getName() {
        return item.getName();
    }

    public String getComment() {
        return item.getComment();
    }

    public String getDescription() {
        return item.getDescription();
    }

    @ItemPresentationModel(SizeViewModel.class)
    public List<String> getSizes() {
        return item.getMeasures();
    }

    public String getMeasureUnit() {
        return item.getMeasureUnit();
    }

    public void getPrice() {
        // Passes null where sizeSelected passes the chosen size.
        FragmentChangeRequest.show(GetPriceFragment.create(new GetPriceFragment.GetPriceData(item, null)));
    }

    public void sizeSelected(ItemClickEvent e)  {
        // The click position indexes the sizes list returned by getSizes.
        String size = getSizes().get(e.getPosition());
        FragmentChangeRequest.show(GetPriceFragment.create(new GetPriceFragment.GetPriceData(item, size)));
    }

    public ItemViewModel(Item item) {
        this.item = item;
    }
}
