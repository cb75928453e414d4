/*
 * Presents a TubeCategoryViewModel to RoboBinding with one read-only property, name, and one event
 * method, openCategory. A property lookup builds a SimpleProperty whose getter calls the model's
 * getName on each read. A function lookup compares the requested descriptor with one built for
 * openCategory and wraps the model call in a Function.
 */
package ru.talvonor.tubeplast.viewmodel.main;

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

public class TubeCategoryViewModel$$IPM extends AbstractItemPresentationModelObject {
  final TubeCategoryViewModel itemPresentationModel;
  
  public TubeCategoryViewModel$$IPM(TubeCategoryViewModel targetObject) {
    super(targetObject);
    this.itemPresentationModel = targetObject;
  }
  
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet("name");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // The descriptor built here must equal the one tryToCreateFunction compares against, or the
    // listed event cannot be resolved.
    return Sets.newHashSet(createMethodDescriptor("openCategory"));
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
    return propertyDependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Exact match only; any other property name yields null.
    if(propertyName.equals("name")) {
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
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if(methodDescriptor.equals(createMethodDescriptor("openCategory"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          itemPresentationModel.openCategory();
          return null;
        }
      };
    }
    // Any other method descriptor has no function.
    return null;
  }
  
}
