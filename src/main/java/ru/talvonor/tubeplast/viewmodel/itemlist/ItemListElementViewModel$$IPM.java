/*
 * Adapts one ItemListElementViewModel row to the binding framework with two read-only properties,
 * icon and name, and no events or data sets. Each accessor reads the wrapped row model when it is
 * asked, so after the row model receives a new item the same accessor returns that item's values.
 */
package ru.talvonor.tubeplast.viewmodel.itemlist;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class ItemListElementViewModel$$IPM extends AbstractItemPresentationModelObject {
	final ItemListElementViewModel itemPresentationModel;

	public ItemListElementViewModel$$IPM(ItemListElementViewModel itemPresentationModel) {
		super(itemPresentationModel);
		this.itemPresentationModel = itemPresentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("icon", "name");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet();
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

	/**
	 * Unknown names return null. Both descriptors are readable but not writable, so only getters
	 * are supplied.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String name) {
		final SimpleProperty property;
		if( name.equals("icon") ) {
			PropertyDescriptor pd = createPropertyDescriptor(android.graphics.drawable.Drawable.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<android.graphics.drawable.Drawable>(pd) {
				@Override
				public android.graphics.drawable.Drawable getValue() {
					// May return null when the item has no icon or its asset cannot be loaded.
					return itemPresentationModel.getIcon();
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("name") ) {
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return itemPresentationModel.getName();
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else {
			property = null;
		}
		return property;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String name) {
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		return null;
	}

}
