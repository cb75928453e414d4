/*
 * Exposes an ItemCategoryViewModel to RoboBinding as an item model with two read-only properties,
 * icon and name, and no data sets or event methods. The binding layer asks propertyNames what
 * exists, then calls tryToCreateProperty for each name. Every property that results calls the
 * wrapped model's getter on each getValue, so the values always reflect whatever category
 * updateData last installed.
 */
package ru.talvonor.tubeplast.viewmodel.main;

import android.graphics.drawable.Drawable;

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

public class ItemCategoryViewModel$$IPM extends AbstractItemPresentationModelObject {
  final ItemCategoryViewModel itemPresentationModel;
  
  public ItemCategoryViewModel$$IPM(ItemCategoryViewModel targetObject) {
    super(targetObject);
    this.itemPresentationModel = targetObject;
  }
  
  @Override
  public Set<String> propertyNames() {
    // These names must match the branches in tryToCreateProperty, since any other name gets null
    // there.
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
    // Empty map: neither property is declared to change along with the other.
    Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
    return propertyDependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Names are matched exactly and case-sensitively; any other name, including one that differs
    // only in case, yields null.
    if(propertyName.equals("icon")) {
      PropertyDescriptor  propertyDescriptor  = createPropertyDescriptor(Drawable.class, "icon", true,
    false);
      AbstractGetSet<?>  getSet  = new AbstractGetSet<Drawable>(propertyDescriptor) {
        @Override
        public Drawable getValue() {
          return itemPresentationModel.getIcon();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(propertyName.equals("name")) {
      PropertyDescriptor  propertyDescriptor  = createPropertyDescriptor(String.class, "name", true,
    false);
      AbstractGetSet<?>  getSet  = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return itemPresentationModel.getName();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else {
      return null;
    }
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // There are no data-set properties, so every lookup returns null.
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // There are no event methods, so every function lookup returns null.
    return null;
  }
  
}
