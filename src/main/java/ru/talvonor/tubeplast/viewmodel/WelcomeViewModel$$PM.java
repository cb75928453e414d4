/*
 * Makes WelcomeViewModel's gotoNext callable from a layout. eventMethods announces it, and
 * tryToCreateFunction builds a Function that forwards to the model. The property and data-set
 * lookups are empty.
 */
package ru.talvonor.tubeplast.viewmodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.SimpleProperty;

/**
 * Exposes WelcomeViewModel to the binder by name. It has no properties, only the gotoNext event.
 */
public class WelcomeViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model that gotoNext calls reach.
	 */
	final WelcomeViewModel presentationModel;
	
	public WelcomeViewModel$$PM(WelcomeViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		return Sets.newHashSet();
	}

        public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

        public Set<MethodDescriptor> eventMethods() {
		// Built from the bare name with no parameter types, the same way as the descriptor
		// compared in tryToCreateFunction.
		return Sets.newHashSet(createMethodDescriptor("gotoNext"));
	}

        public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

        public SimpleProperty tryToCreateProperty(final String propertyName) {
		SimpleProperty property = null;

		// Always null, because no property names are declared.
		return property;
	}

        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		return property;
	}

        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		// Matching relies on MethodDescriptor equality, so any other descriptor leaves function
		// null.
		if (methodDescriptor.equals(createMethodDescriptor("gotoNext"))) {
			function = new Function() {	
				// Ignores args and returns null, since gotoNext takes no parameters and returns
				// nothing.
				public Object call(Object... args) {
					presentationModel.gotoNext();
					return null;
				}
			};
		}
		return function;
	}
}
