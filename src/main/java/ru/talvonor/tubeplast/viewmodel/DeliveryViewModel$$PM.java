/*
 * Exposes DeliveryViewModel to RoboBinding by name. It declares the bindable property, data-set
 * and event names, and for each name builds an accessor that forwards to the wrapped view model.
 * Simple properties are resolved in tryToCreateProperty, the factory list in
 * tryToCreateDataSetProperty, and event handlers in tryToCreateFunction; each of these returns
 * null for a name it does not know. propertyDependencies tells the binding which derived
 * properties to refresh when a source property fires, so the view model only has to fire the
 * source name. The name sets and the branches of the three factory methods have to be changed
 * together when a property or event is added.
 */
package ru.talvonor.tubeplast.viewmodel;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import ru.talvonor.tubeplast.model.Factory;
import ru.talvonor.tubeplast.viewmodel.delivery.FactoryViewModel;
import ru.talvonor.tubeplast.viewmodel.delivery.FactoryViewModel$$IPM;

public class DeliveryViewModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The wrapped view model. No state is held here: every getter, setter and function below reads
	 * or calls this object.
	 */
	final DeliveryViewModel presentationModel;
	public DeliveryViewModel$$PM(DeliveryViewModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	@Override
	public Set<String> propertyNames() {
		// Thirteen names, each matched by exactly one branch in tryToCreateProperty. A name added
		// here without a matching branch there resolves to null.
		return Sets.newHashSet(
					"address",
					"buttonText",
					"calculationInProgress",
					"deliveryCalculated",
					"deliveryCalculation",
					"deliveryCost",
					"deliveryInfo",
					"enabled",
					"factory",
					"notCalculationInProgress",
					"progressText",
					"serviceAvailable",
					"showResult");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// The only list-valued property. It is built in tryToCreateDataSetProperty, not in
		// tryToCreateProperty.
		return Sets.newHashSet("factories");
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Event names the view can bind to. Only error takes an argument, so its descriptor
		// carries String.class and must match the descriptor built in tryToCreateFunction exactly,
		// including the parameter types.
		return Sets.newHashSet(
				createMethodDescriptor("calculate"),
				createMethodDescriptor("updateServiceAvailable"),
				createMethodDescriptor("mapInited"),
				createMethodDescriptor("error", String.class));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Maps each derived property to the properties it is computed from, mirroring the
		// DependsOnStateOf annotations on the view model. For example, setDeliveryCalculation
		// fires only deliveryCalculated, and these entries tie deliveryCost, deliveryInfo and
		// showResult to that one change.
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		dependencies.put("buttonText", Sets.newHashSet("calculationInProgress"));
		dependencies.put("deliveryCost", Sets.newHashSet("deliveryCalculated"));
		dependencies.put("notCalculationInProgress", Sets.newHashSet("calculationInProgress"));
		dependencies.put("deliveryInfo", Sets.newHashSet("deliveryCalculated"));
		dependencies.put("showResult", Sets.newHashSet("deliveryCalculated", "calculationInProgress"));
		return dependencies;
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		SimpleProperty property;
		// Each branch builds a descriptor from the Java type and the name. The branches whose
		// descriptor gets a second true (progressText, address, calculationInProgress,
		// deliveryCalculation and factory) also override setValue so the view can write back. The
		// other branches only override getValue.
		if (propertyName.equals("progressText")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
				
				@Override
				public String getValue() {
					return presentationModel.getProgressText();
				}

				@Override
				public void setValue(String newValue) {
					presentationModel.setProgressText(newValue);
				}

			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("buttonText")) {
			// Read-only because the caption is computed from calculationInProgress. It is
			// refreshed through the dependency map, never set.
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
				
				@Override
				public String getValue() {
					return presentationModel.getButtonText();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("deliveryCost")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
				
				@Override
				public String getValue() {
					return presentationModel.getDeliveryCost();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("serviceAvailable")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			// The view model's primitive boolean getters are autoboxed to Boolean to match the
			// Boolean descriptor type used here.
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isServiceAvailable();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("address")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
				
				@Override
				public String getValue() {
					return presentationModel.getAddress();
				}

				@Override
				public void setValue(String newValue) {
					presentationModel.setAddress(newValue);
				}

			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("showResult")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			// Read-only and derived from two sources, so it appears in the dependency map under
			// both deliveryCalculated and calculationInProgress.
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isShowResult();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("enabled")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isEnabled();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("deliveryInfo")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
				
				@Override
				public String getValue() {
					return presentationModel.getDeliveryInfo();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("calculationInProgress")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isCalculationInProgress();
				}

				@Override
				public void setValue(Boolean newValue) {
					presentationModel.setCalculationInProgress(newValue);
				}

			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("deliveryCalculated")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isDeliveryCalculated();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("deliveryCalculation")) {
			// Views bound here receive the whole nested DeliveryCalculation object, which is null
			// until the first route result is stored.
			PropertyDescriptor descriptor = createPropertyDescriptor(DeliveryViewModel.DeliveryCalculation.class, propertyName, true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<DeliveryViewModel.DeliveryCalculation>(descriptor) {
				
				@Override
				public DeliveryViewModel.DeliveryCalculation getValue() {
					return presentationModel.getDeliveryCalculation();
				}

				@Override
				public void setValue(DeliveryViewModel.DeliveryCalculation newValue) {
					presentationModel.setDeliveryCalculation(newValue);
				}

			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("factory")) {
			// Two-way binding. Writing a new factory from the view runs setFactory, which swaps
			// the marker icons and starts or cancels a calculation.
			PropertyDescriptor descriptor = createPropertyDescriptor(Factory.class, propertyName, true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<Factory>(descriptor) {
				
				@Override
				public Factory getValue() {
					return presentationModel.getFactory();
				}

				@Override
				public void setValue(Factory newValue) {
					presentationModel.setFactory(newValue);
				}

			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else if (propertyName.equals("notCalculationInProgress")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
				
				@Override
				public Boolean getValue() {
					return presentationModel.isNotCalculationInProgress();
				}
			};
		 	property = new SimpleProperty(this, descriptor, getSet);
		} else property = null;
		return property;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		DataSetProperty property;
		if (propertyName.equals("factories")) {
			 PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
			 // The raw List getter returns the view model's factory list unchanged. Each element
			 // is a Factory.
			 AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
			
			 	@Override
			 	public List getValue() {
			 		return presentationModel.getFactories();
			 	}
			 };
			 // Creates one item model per item view. itemViewType is ignored, so every row gets a
			 // new FactoryViewModel wrapper of the same kind.
			 RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
	
					@Override
					public RefreshableItemPresentationModel create(int itemViewType) {
						return new FactoryViewModel$$IPM(new FactoryViewModel());
					}
			};
			// The data set pairs the list getter with the item-model factory, so rows are produced
			// from whatever getFactories returns when it is read.
			ListDataSet listDataSet = new ListDataSet(factory, getSet);
			property = new DataSetProperty(this, descriptor, listDataSet, PreInitializingViews.DEFAULT);
		} else property = null;
		return property;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Each branch compares against a freshly built descriptor, so a match depends on the name
		// and parameter types rather than on object identity. Each returned Function yields null
		// because the delegated methods return nothing.
		if (methodDescriptor.equals(createMethodDescriptor("calculate"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					presentationModel.calculate();
					return null;
				}

			};
		}
		else
			if (methodDescriptor.equals(createMethodDescriptor("updateServiceAvailable"))) {
				return new Function() {
					
					@Override
					public Object call(Object... args) {
						presentationModel.updateServiceAvailable();
						return null;
					}

				};
			}
			else
				if (methodDescriptor.equals(createMethodDescriptor("mapInited"))) {
					return new Function() {
						
						@Override
						public Object call(Object... args) {
							presentationModel.mapInited();
							return null;
						}

					};
				}
				else
					if (methodDescriptor.equals(createMethodDescriptor("error", String.class))) {
						return new Function() {
							
							@Override
							public Object call(Object... args) {
								// The single String argument declared in eventMethods arrives as
								// args[0].
								presentationModel.error((String)args[0]);
								return null;
							}

						};
					}
		// Any descriptor not listed in eventMethods falls through to null.
		return null;
	}
}
