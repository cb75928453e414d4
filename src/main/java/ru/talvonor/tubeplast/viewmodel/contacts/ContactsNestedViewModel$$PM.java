/*
 * Binds a list to the contacts of a ContactsNestedViewModel. tryToCreateDataSetProperty joins a
 * getter over the model's array with a factory that makes a fresh ContactItemViewModel wrapper for
 * each row. ListDataSet reads the list and fills the rows through those wrappers. Simple
 * properties, events and dependencies are all empty.
 */
package ru.talvonor.tubeplast.viewmodel.contacts;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Exposes ContactsNestedViewModel to the binder by name: only the "contacts" data set.
 */
public class ContactsNestedViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model whose contacts array backs the list.
	 */
	final ContactsNestedViewModel presentationModel;
	
	public ContactsNestedViewModel$$PM(ContactsNestedViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		return Sets.newHashSet();
	}

        public Set<String> dataSetPropertyNames() {
		// The only name tryToCreateDataSetProperty handles, and any other name returns null.
		return Sets.newHashSet("contacts");
	}

        public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet();
	}

        public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

        public SimpleProperty tryToCreateProperty(final String propertyName) {
		SimpleProperty property = null;

		// Always null, because no simple property names are declared.
		return property;
	}

        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		if (propertyName.equals("contacts")) {
			// Typed as a raw List, because the row type comes from the factory below.
			final PropertyDescriptor pd = createDataSetPropertyDescriptor(List.class, "contacts");
			AbstractGetSet<?> dataSetGetSet = new AbstractGetSet<List>(pd) {
		        // Each call wraps the model's array in a fixed-size list backed by it. Entries
		        // match the array, but the list cannot grow or shrink.
		        public List getValue() {
					return presentationModel.getContacts();
				}

			};
			RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
				public RefreshableItemPresentationModel create(int itemViewType) {
					// Each row gets a new ContactItemViewModel. itemViewType is ignored.
					return new ContactItemViewModel$$IPM(new ContactItemViewModel());
				}
			};
			// The data set pulls items through dataSetGetSet and shows each one with a wrapper
			// made by factory.
			property = new DataSetProperty(ContactsNestedViewModel$$PM.this, pd, new ListDataSet(factory, dataSetGetSet),
					PreInitializingViews.DEFAULT);
		}

		return property;
	}

        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		// Always null, because no event methods are declared.
		return function;
	}
}
