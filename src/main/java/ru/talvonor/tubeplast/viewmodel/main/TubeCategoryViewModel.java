/*
 * Item model for one TubeCategory: updateData stores the category, getName reads its name, and
 * openCategory only logs the selection.
 */
package ru.talvonor.tubeplast.viewmodel.main;

import android.util.Log;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.model.TubeCategory;
import ru.talvonor.tubeplast.viewmodel.CatalogViewModel;

public class TubeCategoryViewModel implements ItemPresentationModel<TubeCategory> {
    private TubeCategory category;

    public String getName(){
        return category.getName();
    }

    @Override
    public void updateData(TubeCategory category, ItemContext itemContext) {
        this.category = category;
    }

    /**
     * Logs under the CatalogViewModel tag; updateData must have run first, because getName reads
     * the stored category.
     */
    public void openCategory(){
        Log.i(CatalogViewModel.class.getSimpleName(), "Category selected" + getName());
    }
}
