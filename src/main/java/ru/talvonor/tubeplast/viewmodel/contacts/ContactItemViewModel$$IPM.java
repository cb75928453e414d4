/*
 * Binds a ContactItemViewModel to RoboBinding. Four String properties are served by
 * tryToCreateProperty, with getters that read the wrapped model on each access. Three event
 * methods are served by tryToCreateFunction, with functions that invoke the matching no-argument
 * model method. The binding layer first reads the name and descriptor sets, then asks the factory
 * methods for each entry. Unknown names yield null.
 */
package ru.talvonor.tubeplast.viewmodel.contacts;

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

public class ContactItemViewModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model; every getter and function delegates to it.
     */
    final ContactItemViewModel itemPresentationModel;

    public ContactItemViewModel$$IPM(ContactItemViewModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    public Set<String> propertyNames() {
        // Must list exactly the names handled in tryToCreateProperty. A name missing there would
        // produce a null property.
        return Sets.newHashSet(new String[]{"address", "email", "name", "phones"});
    }

    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        // Descriptors are built from the method name alone. tryToCreateFunction builds them again
        // the same way, and they must compare equal for a function to be found.
        return Sets.newHashSet(new MethodDescriptor[]{createMethodDescriptor("call"), createMethodDescriptor("sendMail"), createMethodDescriptor("showOnMap")});
    }

    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    /**
     * Each name is compared against the four known names. They are distinct, so at most one branch
     * sets template, and any other name returns null.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        SimpleProperty template = null;
        if (propertyName.equals("phones")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return ContactItemViewModel$$IPM.this.itemPresentationModel.getPhones();
                }
            };
            template = new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("name")) {
            PropertyDescriptor descriptor2 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet2 = new AbstractGetSet<String>(descriptor2) {
                @Override
                public String getValue() {
                    return ContactItemViewModel$$IPM.this.itemPresentationModel.getName();
                }
            };
            template = new SimpleProperty(this, descriptor2, getSet2);
        }
        if (propertyName.equals("email")) {
            PropertyDescriptor descriptor3 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet3 = new AbstractGetSet<String>(descriptor3) {
                @Override
                public String getValue() {
                    return ContactItemViewModel$$IPM.this.itemPresentationModel.getEmail();
                }
            };
            template = new SimpleProperty(this, descriptor3, getSet3);
        }
        if (propertyName.equals("address")) {
            PropertyDescriptor descriptor4 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet4 = new AbstractGetSet<String>(descriptor4) {
                @Override
                public String getValue() {
                    return ContactItemViewModel$$IPM.this.itemPresentationModel.getAddress();
                }
            };
            template = new SimpleProperty(this, descriptor4, getSet4);
        }
        return template;
    }

    /**
     * No list-valued properties are declared, so there is never a data-set property to create.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    /**
     * Each descriptor is rebuilt and compared with equals; an unmatched descriptor returns null.
     * The created functions ignore any arguments, and they return null because the model methods
     * return nothing.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        Function template = null;
        if (methodDescriptor.equals(createMethodDescriptor("call"))) {
            template = new Function() {
                @Override
                public Object call(Object... values) {
                    ContactItemViewModel$$IPM.this.itemPresentationModel.call();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("sendMail"))) {
            template = new Function() {
                @Override
                public Object call(Object... values) {
                    ContactItemViewModel$$IPM.this.itemPresentationModel.sendMail();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("showOnMap"))) {
            template = new Function() {
                @Override
                public Object call(Object... values) {
                    ContactItemViewModel$$IPM.this.itemPresentationModel.showOnMap();
                    return null;
                }
            };
        }
        return template;
    }
}
