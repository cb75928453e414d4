/*
 * Exposes ItemViewModel to the binding framework. It declares five read-only properties (icon,
 * name, description, comment and measureUnit), the sizes list, and two events, getPrice and
 * sizeSelected. Each tryToCreate method matches a requested name or method descriptor and returns
 * an accessor or function that forwards to the wrapped model, or null for anything else. No
 * dependencies are declared, so no property is refreshed because another one changed.
 */
package ru.talvonor.tubeplast.viewmodel;

import android.graphics.drawable.Drawable;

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

import ru.talvonor.tubeplast.viewmodel.item.SizeViewModel;
import ru.talvonor.tubeplast.viewmodel.item.SizeViewModel$$IPM;

public class ItemViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * Target of every forwarded read and event call.
	 */
	final ItemViewModel presentationModel;
	
	public ItemViewModel$$PM(ItemViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		return Sets.newHashSet("comment", "description", "icon", "measureUnit", "name");
	}

        public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet("sizes");
	}

        public Set<MethodDescriptor> eventMethods() {
		// getPrice is listed with no parameters and sizeSelected with one ItemClickEvent;
		// tryToCreateFunction builds descriptors equal to these to find them.
		return Sets.newHashSet(createMethodDescriptor("getPrice"), createMethodDescriptor("sizeSelected", ItemClickEvent.class));
	}

        /**
         * The map is empty because none of these properties is derived from another.
         */
        public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

       public SimpleProperty tryToCreateProperty(final String propertyName) {
		SimpleProperty property = null;

		if (propertyName.equals("icon")) {
			// Read-only. Each getValue calls ItemViewModel.getIcon, which loads the drawable from
			// assets again on every read.
			final PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, "icon", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Drawable>(pd) {
				public Drawable getValue() {
					return presentationModel.getIcon();
				}

			};

			property = new SimpleProperty(ItemViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("measureUnit")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "measureUnit", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getMeasureUnit();
				}

			};

			property = new SimpleProperty(ItemViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("name")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "name", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getName();
				}

			};

			property = new SimpleProperty(ItemViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("description")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "description", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getDescription();
				}

			};

			property = new SimpleProperty(ItemViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("comment")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "comment", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getComment();
				}

			};

			property = new SimpleProperty(ItemViewModel$$PM.this, pd, getSet);
		}

		// Null for names outside the five listed in propertyNames.
		return property;
	}

        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		if (propertyName.equals("sizes")) {
			final PropertyDescriptor pd = createDataSetPropertyDescriptor(List.class, "sizes");
			AbstractGetSet<?> dataSetGetSet = new AbstractGetSet<List>(pd) {
		        public List getValue() {
					return presentationModel.getSizes();
				}

			};
			// Each size row is backed by a new SizeViewModel in its item model, whatever the view
			// type.
			RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
				public RefreshableItemPresentationModel create(int itemViewType) {
					return new SizeViewModel$$IPM(new SizeViewModel());
				}
			};
			property = new DataSetProperty(ItemViewModel$$PM.this, pd, new ListDataSet(factory, dataSetGetSet), PreInitializingViews.DEFAULT);
		}

		return property;
	}

        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		if (methodDescriptor.equals(createMethodDescriptor("getPrice"))) {
			function = new Function() {	
				public Object call(Object... args) {
					// The model's getPrice opens the price fragment and returns nothing, so the
					// function returns null and ignores args.
					presentationModel.getPrice();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("sizeSelected", ItemClickEvent.class))) {
			function = new Function() {	
				public Object call(Object... args) {
					// Expects the click event as the first argument.
					presentationModel.sizeSelected(((ItemClickEvent)args[0]));
					return null;
				}
			};
		}
		// Null for any other descriptor.
		return function;
	}
}
