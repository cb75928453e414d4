/*
 * Shows the items of one category as a list that a lowercase name filter can narrow, and opens an
 * item's detail fragment when a row is clicked.
 */
package ru.talvonor.tubeplast.viewmodel;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.model.ItemCategory;
import ru.talvonor.tubeplast.presentation.fragments.ItemFragment;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel;

@PresentationModel
public class ItemListViewModel extends BaseViewModel {

    private ItemCategory category;
    private String filterText;

    public ItemCategory getCategory() {
        return category;
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Null input or input shorter than two characters clears the filter. A value is stored in
     * lowercase and announced only when it differs from the current one ignoring case. With the
     * filter at "ab", "AB" does nothing, while "a" becomes "" and fires filterText.
     */
    public void setFilterText(String filterText) {
        if (filterText == null || filterText.length() < 2)
            filterText = "";
        if(!filterText.equalsIgnoreCase(this.filterText)) {
            this.filterText = filterText.toLowerCase();
            getPresentationModelChangeSupport().firePropertyChange("filterText");
        }
    }

    @DependsOnStateOf("filterText")
    @ItemPresentationModel(ItemListElementViewModel.class)
    public List<Item> getItems() {
        // An empty or null filter returns the category's own list. Otherwise a new list holds the
        // items whose lowercased name contains the filter, so "pip" keeps "Pipe 20".
        return filterText != null && !filterText.isEmpty() ? filter(getCategory().getItems(), new IPredicate<Item>() {
            @Override
            public boolean apply(Item type) {
                return type.getName().toLowerCase().contains(filterText);
            }
        }) : getCategory().getItems();
    }

    /**
     * Builds a new list in the order of target and leaves target unchanged.
     */
    public static <T> List<T> filter(List<T> target, IPredicate<T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T element: target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public void itemSelected(ItemClickEvent e) {
        // The click position is looked up in getItems(), so it counts within the currently
        // filtered list.
        Item item = getItems().get(e.getPosition());
        FragmentChangeRequest.show(ItemFragment.create(item));
    }

    public interface IPredicate<T> { boolean apply(T type); }

    public ItemListViewModel(ItemCategory category) {
        this.category = category;
    }
}
