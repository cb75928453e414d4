/*
 * Exposes a ChatMessage to RoboBinding as an item presentation model. The binding layer reads the
 * four names from propertyNames and asks tryToCreateProperty for each one. Each request yields a
 * String property whose getter reads the wrapped ChatMessage on every access. No data-set
 * properties, event methods or dependencies are declared, so those sets are empty and the matching
 * factory methods return null.
 */
package ru.talvonor.tubeplast.viewmodel.chat;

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

public class ChatMessage$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model that every property getter reads through. It is fixed at construction.
     */
    final ChatMessage itemPresentationModel;

    public ChatMessage$$IPM(ChatMessage itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    public Set<String> propertyNames() {
        // These names must match the branches in tryToCreateProperty. A listed name without a
        // branch would make the factory return null.
        return Sets.newHashSet(new String[]{"content", "date", "sender", "text"});
    }

    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet();
    }

    /**
     * An empty map, so no property is refreshed as a result of another one changing.
     */
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    /**
     * Each known name is checked in turn; the names differ, so at most one branch assigns
     * template, and an unknown name returns null. The getters call into ChatMessage at read time,
     * so they reflect the latest updateData.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        SimpleProperty template = null;
        if (propertyName.equals("date")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return ChatMessage$$IPM.this.itemPresentationModel.getDate();
                }
            };
            template = new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("sender")) {
            PropertyDescriptor descriptor2 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet2 = new AbstractGetSet<String>(descriptor2) {
                @Override
                public String getValue() {
                    return ChatMessage$$IPM.this.itemPresentationModel.getSender();
                }
            };
            template = new SimpleProperty(this, descriptor2, getSet2);
        }
        if (propertyName.equals("content")) {
            PropertyDescriptor descriptor3 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet3 = new AbstractGetSet<String>(descriptor3) {
                @Override
                public String getValue() {
                    return ChatMessage$$IPM.this.itemPresentationModel.getContent();
                }
            };
            template = new SimpleProperty(this, descriptor3, getSet3);
        }
        if (propertyName.equals("text")) {
            PropertyDescriptor descriptor4 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet4 = new AbstractGetSet<String>(descriptor4) {
                @Override
                public String getValue() {
                    return ChatMessage$$IPM.this.itemPresentationModel.getText();
                }
            };
            template = new SimpleProperty(this, descriptor4, getSet4);
        }
        return template;
    }

    /**
     * Returns null here and in tryToCreateFunction, because no data sets or event methods are
     * declared.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        return null;
    }
}
