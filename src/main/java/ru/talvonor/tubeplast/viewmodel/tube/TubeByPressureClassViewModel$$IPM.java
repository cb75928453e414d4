/*
 * Adapts one TubeByPressureClassViewModel row to RoboBinding's item presentation model, so a row
 * layout can bind to the single read-only string property "name". The binder gets the names from
 * propertyNames and then asks tryToCreateProperty for each one. The resulting property calls the
 * row model's getName on each read, so it follows the Tube the last updateData stored. No data-set
 * properties, event methods or dependencies exist, so those methods return empty collections or
 * null.
 */
package ru.talvonor.tubeplast.viewmodel.tube;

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

/**
 * Binding wrapper for TubeByPressureClassViewModel, exposing the read-only "name" of one row.
 */
public class TubeByPressureClassViewModel$$IPM extends AbstractItemPresentationModelObject {
  /**
   * Typed as the concrete row model so the getter can reach getName directly.
   */
  final TubeByPressureClassViewModel itemPresentationModel;
  
  public TubeByPressureClassViewModel$$IPM(TubeByPressureClassViewModel targetObject) {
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
    return Sets.newHashSet();
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
    // Empty because "name" is derived from no other bound property.
    return propertyDependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Only the exact string "name" builds a property; it is the one name listed in propertyNames.
    if(propertyName.equals("name")) {
      PropertyDescriptor  propertyDescriptor  = createPropertyDescriptor(String.class, "name", true,
    false);
      AbstractGetSet<?>  getSet  = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          // Evaluated on every read. A tube with no pressure class gives the empty string, not
          // null, so the bound text view is simply blank.
          return itemPresentationModel.getName();
        }
      };
      // Only getValue is overridden, so the property can be read but not set from the view.
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else {
      // Unknown property names yield null.
      return null;
    }
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    return null;
  }
  
}
