/*
 * Lets the binding library read and write SettingsViewModel values by name. tryToCreateProperty
 * builds a property on request for one of the four names in propertyNames. Each property pairs a
 * descriptor with a getter and setter that forward straight to the model, which in turn reads and
 * writes App's model. No data sets, events or dependencies exist, so those lookups return empty
 * sets or null.
 */
package ru.talvonor.tubeplast.viewmodel;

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

/**
 * Exposes SettingsViewModel to the binder by name. All four properties are two-way, so each
 * writable one overrides setValue.
 */
public class SettingsViewModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model, which every accessor below goes through.
	 */
	final SettingsViewModel presentationModel;
	
	public SettingsViewModel$$PM(SettingsViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

        public Set<String> propertyNames() {
		// Each name here has a branch in tryToCreateProperty with identical spelling, so adding a
		// property needs both.
		return Sets.newHashSet("email", "notifyAboutNewMessages", "username", "userphone");
	}

        public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

        public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet();
	}

        public Map<String, Set<String>> propertyDependencies() {
		// Empty, because no property lists others that change with it.
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

       /**
        * Returns null for any name not handled below.
        */
       public SimpleProperty tryToCreateProperty(final String propertyName) {
		SimpleProperty property = null;

		if (propertyName.equals("username")) {
			// The two true flags make the property both readable and writable.
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "username", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getUsername();
				}

				public void setValue(String newValue) {
					presentationModel.setUsername(newValue);
				}

			};

			// The property is owned by this wrapper and hands reads and writes to getSet.
			property = new SimpleProperty(SettingsViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("userphone")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "userphone", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getUserphone();
				}

				public void setValue(String newValue) {
					presentationModel.setUserphone(newValue);
				}

			};

			property = new SimpleProperty(SettingsViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("email")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, "email", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getEmail();
				}

				public void setValue(String newValue) {
					presentationModel.setEmail(newValue);
				}

			};

			property = new SimpleProperty(SettingsViewModel$$PM.this, pd, getSet);
		}
		else if (propertyName.equals("notifyAboutNewMessages")) {
			// Switching it registers or unregisters the device through GcmManager.
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, "notifyAboutNewMessages", true, true);
			// getValue boxes the model's boolean, and setValue unboxes it for
			// setNotifyAboutNewMessages, which acts only when the value differs.
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isNotifyAboutNewMessages();
				}

				public void setValue(Boolean newValue) {
					presentationModel.setNotifyAboutNewMessages(newValue);
				}

			};

			property = new SimpleProperty(SettingsViewModel$$PM.this, pd, getSet);
		}

		return property;
	}

        /**
         * No data sets are declared, so this returns null.
         */
        public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		DataSetProperty property = null;

		return property;
	}

        /**
         * No event methods are declared, so no function is created.
         */
        public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		Function function = null;
		return function;
	}
}
