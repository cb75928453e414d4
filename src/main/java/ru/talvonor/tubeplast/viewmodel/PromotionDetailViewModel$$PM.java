/*
 * Exposes PromotionDetailViewModel to the binding framework as five read-only properties: name,
 * description, endDate, url and the date formatter. It declares no list properties, events or
 * dependencies. As a result, tryToCreateDataSetProperty and tryToCreateFunction always return
 * null, and only tryToCreateProperty builds anything, by matching the name and forwarding reads to
 * the wrapped model.
 */
package ru.talvonor.tubeplast.viewmodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class PromotionDetailViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * Source of every property value.
	 */
	final PromotionDetailViewModel presentationModel;
	
	public PromotionDetailViewModel$$PM(PromotionDetailViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		return Sets.newHashSet("dateFormat", "description", "endDate", "name", "url");
	}

        public Set<String> dataSetPropertyNames() {
		// Empty, so the binder never asks tryToCreateDataSetProperty for a name.
		return Sets.newHashSet();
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

		if (propertyName.equals("name")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "name", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getName();
				}

			};

			property = new SimpleProperty(PromotionDetailViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("dateFormat")) {
			// The formatter itself is bound as a value; it is the instance the model creates
			// lazily and then reuses.
			final PropertyDescriptor pd = createPropertyDescriptor(SimpleDateFormat.class, "dateFormat", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<SimpleDateFormat>(pd) {
				public SimpleDateFormat getValue() {
					return presentationModel.getDateFormat();
				}

			};

			property = new SimpleProperty(PromotionDetailViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("endDate")) {
			// endDate comes through as the promotion's string; no formatting is applied here.
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "endDate", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getEndDate();
				}

			};

			property = new SimpleProperty(PromotionDetailViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("url")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "url", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getUrl();
				}

			};

			property = new SimpleProperty(PromotionDetailViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("description")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "description", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getDescription();
				}

			};

			property = new SimpleProperty(PromotionDetailViewModel$$PM.this, pd, getSet);
		}

		// Null for any name not in propertyNames.
		return property;
	}

        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		// Always null because no data set property is declared.
		return property;
	}

        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		// Always null because no event method is declared.
		return function;
	}
}
