/*
 * Adapts a GetPriceViewModel to the binding framework by naming its bindable members and building
 * accessor objects on request. propertyNames lists eight properties and eventMethods two
 * no-argument actions. The framework then calls tryToCreateProperty or tryToCreateFunction with
 * one of those names, and each branch builds an accessor that forwards straight to the wrapped
 * model. Values are not cached here, so every getValue or setValue call reaches the model's
 * current state. No data-set properties exist and no property declares dependencies, so a bound
 * view refreshes only when the model fires a change for that property's name.
 */
package ru.talvonor.tubeplast.viewmodel.dialogs;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class GetPriceViewModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Wrapped model shared by every accessor and function built below; set once in the
	 * constructor.
	 */
	final GetPriceViewModel presentationModel;

	public GetPriceViewModel$$PM(GetPriceViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Each name here has a matching branch in tryToCreateProperty; a name listed here without
		// a branch would yield a null property.
		return Sets.newHashSet("comment", "count", "data", "email", "name", "phone", "sendingInProgress", "view");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("getPrice"), createMethodDescriptor("cancel"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

	@Override
	public SimpleProperty tryToCreateProperty(String name) {
		final SimpleProperty property;
		if( name.equals("name") ) {
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, true);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return presentationModel.getName();
				}


				@Override
				public void setValue(java.lang.String newValue) {
					presentationModel.setName(newValue);
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("email") ) {
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, true);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return presentationModel.getEmail();
				}


				@Override
				public void setValue(java.lang.String newValue) {
					presentationModel.setEmail(newValue);
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("view") ) {
			// Write-only: the bound layout hands its root view to the model, which later searches
			// it for the input field to focus.
			PropertyDescriptor pd = createPropertyDescriptor(android.view.View.class, name, false, true);
			AbstractGetSet<?> gs = new AbstractGetSet<android.view.View>(pd) {
				@Override
				public void setValue(android.view.View newValue) {
					presentationModel.setView(newValue);
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("data") ) {
			PropertyDescriptor pd = createPropertyDescriptor(ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment.GetPriceData.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment.GetPriceData>(pd) {
				@Override
				public ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment.GetPriceData getValue() {
					return presentationModel.getData();
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("sendingInProgress") ) {
			// Read-only; it changes only when the model calls its own setter, which fires a change
			// for this name.
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.Boolean.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.Boolean>(pd) {
				@Override
				public java.lang.Boolean getValue() {
					return presentationModel.isSendingInProgress();
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("phone") ) {
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, true);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return presentationModel.getPhone();
				}


				@Override
				public void setValue(java.lang.String newValue) {
					presentationModel.setPhone(newValue);
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("count") ) {
			// Count is exposed as text although the model stores a number; the model's setter and
			// getter convert it, so typed text is read back in normalised form.
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, true);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return presentationModel.getCount();
				}


				@Override
				public void setValue(java.lang.String newValue) {
					presentationModel.setCount(newValue);
				}

			};
			property = new SimpleProperty(this, pd, gs);
		}
		else if( name.equals("comment") ) {
			PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, name, true, true);
			AbstractGetSet<?> gs = new AbstractGetSet<java.lang.String>(pd) {
				@Override
				public java.lang.String getValue() {
					return presentationModel.getComment();
				}


				@Override
				public void setValue(java.lang.String newValue) {
					presentationModel.setComment(newValue);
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
		// Matching works because these descriptors are built from the same names as in
		// eventMethods. Each Function ignores its arguments and returns null, and any other
		// descriptor gets no function.
		return methodDescriptor.equals(createMethodDescriptor("getPrice")) ? new Function() {
			@Override
			public Object call(final Object[] args) {
				presentationModel.getPrice();
				return null;
			}
		} : methodDescriptor.equals(createMethodDescriptor("cancel")) ? new Function() {
			@Override
			public Object call(final Object[] args) {
				presentationModel.cancel();
				return null;
			}
		} : null;
	}

}
