package ru.talvonor.tubeplast.viewmodel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.model.ItemCategory;
import ru.talvonor.tubeplast.model.TubeCategory;
import ru.talvonor.tubeplast.presentation.fragments.ItemFragment;
import ru.talvonor.tubeplast.presentation.fragments.ItemListFragment;
import ru.talvonor.tubeplast.presentation.fragments.TubeFragment;
import ru.talvonor.tubeplast.viewmodel.catalog.ExchangeViewModel;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel;
import ru.talvonor.tubeplast.viewmodel.main.ItemCategoryViewModel;
import ru.talvonor.tubeplast.viewmodel.main.TubeCategoryViewModel;

/**
 * <h2>Виртуальная модель для каталога</h2>
 */
@PresentationModel
public class CatalogViewModel extends ExchangeViewModel {

    /**
     * Количество символов для начала фильтра
     */
    private static final int MIN_FILTER_LENGTH = 2;

    /**
     * Текст поиска
     */
    private String filterText;

    /**
     * Список найденных изделий
     */
    private List<Item> foundItems = new ArrayList<>();

    /**
     * Режим поиска
     */
    private boolean searchMode;

    /**
     * Получить список категорий труб
     *
     * @return список категорий труб
     */
    @ItemPresentationModel(TubeCategoryViewModel.class)
    public List<TubeCategory> getTubeCategories() {
        return App.current.getModel().getTubeCategories();
    }

    /**
     * Получить список категорий изделий
     *
     * @return список категорий изделий
     */
    @DependsOnStateOf("filterText")
    @ItemPresentationModel(ItemCategoryViewModel.class)
    public List<ItemCategory> getItemCategories() {
        // Refreshed whenever filterText changes, although the returned list does not depend on the
        // filter.
        return App.current.getModel().getItemCategories();
    }

    /**
     * Обработчик выбора категории трубы
     *
     * @param e событие выбора
     */
    public void tubeCategorySelected(ItemClickEvent e) {
        // The position indexes the current category list, which has to be the list the view is
        // bound to.
        TubeCategory tc = getTubeCategories().get(e.getPosition());
        Log.i(CatalogViewModel.class.getSimpleName(), "Tube category selected by item click" + tc.getName());
        FragmentChangeRequest.show(TubeFragment.create(tc));
    }

    /**
     * Обработчик выбора категории изделий
     */
    public void itemCategorySelected(ItemClickEvent e) {
        ItemCategory category = getItemCategories().get(e.getPosition());
        Log.i(CatalogViewModel.class.getSimpleName(), "Item category selected by item click" + category.getName());
        FragmentChangeRequest.show(ItemListFragment.create(category));

    }

    /**
     * Обработчик нажатоя на кнопку "газовые трубы"
     */
    public void showGasTubes() {
        // Matches by category id, not by list position. No match opens nothing, and several
        // categories with the same id each open a fragment.
        for (TubeCategory category : getTubeCategories()) {
            if(category.getId()==1){
                FragmentChangeRequest.show(TubeFragment.create(category));
            }
        }
    }

    /**
     * Обработчик нажатоя на кнопку "ПНД для воды"
     */
    public void showWaterTubes() {
        for (TubeCategory category : getTubeCategories()) {
            if(category.getId()==2){
                FragmentChangeRequest.show(TubeFragment.create(category));
            }
        }

    }

    /**
     * Обработчик нажатоя на кнопку "технические трубы"
     */
    public void showTechnicalTubes() {
        for (TubeCategory category : getTubeCategories()) {
            if(category.getId()==3){
                FragmentChangeRequest.show(TubeFragment.create(category));
            }
        }
    }

    /**
     * Фильтрация списков
     *
     * @param target список-источник
     * @param p      предикат фильтра
     * @param <T>    обобщенный тип для списка
     * @return отфильтрованный список
     */
    public static <T> List<T> filter(List<T> target, ItemListViewModel.IPredicate<T> p) {
        // Returns a new list in source order and leaves the source unchanged; an empty source
        // gives an empty result.
        List<T> result = new ArrayList<>();
        for (T element : target) {
            if (p.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Вернуть текущий поисковый запрос
     *
     * @return поисковый запрос
     */
    public String getFilterText() {
        return this.filterText;
    }

    /**
     * Изменит значение поискового запроса
     *
     * @param s значение
     */
    public void setFilterText(String s) {
        // Null or text shorter than MIN_FILTER_LENGTH is stored as "", so a single typed character
        // such as "t" clears the search just as an empty box does.
        if (s == null || s.length() < MIN_FILTER_LENGTH) {
            s = "";
        }
        // The stored value is already lower case, so this comparison ignores case: typing "PE"
        // after "pe" fires no change. A null stored value never matches, so the first call always
        // fires.
        if (s.equalsIgnoreCase(filterText)) {
            return;
        }
        // Kept in lower case because getFoundItems matches it with contains against lower-cased
        // item names.
        this.filterText = s.toLowerCase();
        getPresentationModelChangeSupport().firePropertyChange("filterText");
    }

    /**
     * Изменить режим поиска
     *
     * @param searchMode режим поиска
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        getPresentationModelChangeSupport().firePropertyChange("searchMode");
    }

    /**
     * Вернуть текущий режим поиска
     *
     * @return режим поиска
     */
    public boolean isSearchMode() {
        return this.searchMode;
    }

    /**
     * Declared as depending on searchMode so the binding refreshes this inverse each time
     * setSearchMode fires.
     */
    @DependsOnStateOf("searchMode")
    public boolean isNotSearchMode() {
        return !searchMode;
    }

    /**
     * Признак пустой выборки
     *
     * @return поиск ничего не вернул
     */
    @DependsOnStateOf("filterText")
    public boolean isEmptySearchResult() {
        return this.filterText == null || filterText.length() < MIN_FILTER_LENGTH || getFoundItems().size() < 1;
    }

    /**
     * Поиск текущего запроса в каталоге
     *
     * @return список изделий
     */
    @DependsOnStateOf("filterText")
    @ItemPresentationModel(ItemListElementViewModel.class)
    public List<Item> getFoundItems() {
        // The same list instance is cleared and refilled on every read, so itemSelected and
        // isEmptySearchResult only see the results of the most recent read.
        foundItems.clear();
        if (this.filterText == null || filterText.length() < MIN_FILTER_LENGTH) {
            return foundItems;
        }
        for (ItemCategory c : getItemCategories()) {
            for (Item i : c.getItems()) {
                if (i.getName().toLowerCase().contains(filterText)) {
                    foundItems.add(i);
                }
            }
        }
        return foundItems;
    }

    /**
     * Обрботчик выбора изделия
     *
     * @param e событие выбора
     */
    public void itemSelected(ItemClickEvent e) {
        // The click position indexes foundItems as last filled, so it has to match the list the
        // view shows.
        Item item = foundItems.get(e.getPosition());
        FragmentChangeRequest.show(ItemFragment.create(item));
    }

}
