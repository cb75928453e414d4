/*
 * Exposes ItemListViewModel to the binding framework by name. It declares two simple properties
 * (filterText and category), one list property (items) and one event (itemSelected). Each
 * tryToCreate method matches the requested name or descriptor and returns an accessor or function
 * that forwards to the wrapped model, or null for anything unknown. The dependency map marks items
 * as depending on filterText, so a filterText change notice also refreshes items.
 */
package ru.talvonor.tubeplast.viewmodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.adapterview.ItemClickEvent;

import ru.talvonor.tubeplast.model.ItemCategory;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel;
import ru.talvonor.tubeplast.viewmodel.itemlist.ItemListElementViewModel$$IPM;

public class ItemListViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model; every getter, setter and event call below is forwarded to it.
	 */
	final ItemListViewModel presentationModel;
	
	public ItemListViewModel$$PM(ItemListViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		return Sets.newHashSet("category", "filterText");
	}

        public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet("items");
	}

        public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("itemSelected", ItemClickEvent.class));
	}

        /**
         * Only items has a dependency, matching the DependsOnStateOf annotation on
         * ItemListViewModel.getItems.
         */
        public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		dependencies.put("items", Sets.newHashSet("filterText"));
		return dependencies;
	}

       public SimpleProperty tryToCreateProperty(final String propertyName) {
		SimpleProperty property = null;

		if (propertyName.equals("filterText")) {
			// Both flags are true because filterText has a getter and a setter here; category
			// below passes false for the second flag, and its accessor overrides only getValue.
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "filterText", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getFilterText();
				}

				@Override
				public void setValue(String newValue) {
					// The model's setter normalises the text and fires the change notice itself.
					presentationModel.setFilterText(newValue);
				}

			};

			property = new SimpleProperty(ItemListViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("category")) {
			final PropertyDescriptor pd = createPropertyDescriptor(ItemCategory.class, "category", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<ItemCategory>(pd) {
				public ItemCategory getValue() {
					return presentationModel.getCategory();
				}

			};

			property = new SimpleProperty(ItemListViewModel$$PM.this, pd, getSet);
		}

		// Null when the name is neither filterText nor category.
		return property;
	}

        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		if (propertyName.equals("items")) {
			final PropertyDescriptor pd = createDataSetPropertyDescriptor(List.class, "items");
			AbstractGetSet<?> dataSetGetSet = new AbstractGetSet<List>(pd) {
		        public List getValue() {
					return presentationModel.getItems();
				}

			};
			// Each row gets a fresh ItemListElementViewModel wrapped in its item model; the view
			// type argument is ignored, so all rows are built alike.
			RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
				public RefreshableItemPresentationModel create(int itemViewType) {
					return new ItemListElementViewModel$$IPM(new ItemListElementViewModel());
				}
			};
			property = new DataSetProperty(ItemListViewModel$$PM.this, pd, new ListDataSet(factory, dataSetGetSet), PreInitializingViews.DEFAULT);
		}

		return property;
	}

        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		// Matches only the itemSelected descriptor with one ItemClickEvent parameter, the same one
		// listed by eventMethods.
		if (methodDescriptor.equals(createMethodDescriptor("itemSelected", ItemClickEvent.class))) {
			function = new Function() {	
				public Object call(Object... args) {
					// The first argument must be the click event; null is returned because
					// itemSelected returns nothing.
					presentationModel.itemSelected(((ItemClickEvent)args[0]));
					return null;
				}
			};
		}
		return function;
	}
}
