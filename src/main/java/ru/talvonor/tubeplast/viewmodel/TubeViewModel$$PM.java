/*
 * Adapts a TubeViewModel to RoboBinding's presentation-model interface by looking members up by
 * name. The binding layer first reads the name sets (propertyNames, dataSetPropertyNames,
 * eventMethods) and the dependency map. It then asks tryToCreateProperty,
 * tryToCreateDataSetProperty or tryToCreateFunction for each name a view binds. Every object these
 * return only forwards reads, writes and calls to the one wrapped presentationModel, so all state
 * lives there. A name that no branch matches yields null.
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
import ru.talvonor.tubeplast.model.ITransport;
import ru.talvonor.tubeplast.model.Transports;
import ru.talvonor.tubeplast.model.Tube;
import ru.talvonor.tubeplast.model.TubeCategory;
import ru.talvonor.tubeplast.viewmodel.delivery.FactoryViewModel;
import ru.talvonor.tubeplast.viewmodel.delivery.FactoryViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.tube.CarryTypeViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.CarryTypeViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.tube.IntegerViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.IntegerViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.tube.TransportViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TransportViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByPressureClassViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByPressureClassViewModel$$IPM;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByThicknessViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByThicknessViewModel$$IPM;

/**
 * The three name sets, the dependency map and the three factory methods have to agree with each
 * other. A name added to a set without a matching branch in the factory method gets null when a
 * view binds to it.
 */
public class TubeViewModel$$PM extends AbstractPresentationModelObject {
    /**
     * The single model that every getter, setter and function below reads or calls. The anonymous
     * classes capture it through this field, and the constructor also hands it to the superclass.
     */
    final TubeViewModel presentationModel;

    /**
     * The field keeps the very reference it is given, so writes made through two-way bindings
     * change that same model instance.
     */
    public TubeViewModel$$PM(TubeViewModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name here has a branch in tryToCreateProperty. Names such as address, progressText,
        // factory, enabled and calculationInProgress map to getters that TubeViewModel inherits
        // rather than declares.
        return Sets.newHashSet("address", "alterTube", "buttonText", "calculationInProgress", "carCount", "carCountText", "carryIcon", "carryType", "deliveryCalculated", "deliveryCalculation", "deliveryCost", "deliveryInfo", "enabled", "euroTruckSelected", "factory", "gazelSelected", "notCalculationInProgress", "production1", "production2", "production3", "progressText", "selectedDiameter", "selectedTransport", "selectedTube", "serviceAvailable", "showResult", "tierSelected", "tierSize", "trainSelected", "transport", "transportDescription", "transportExists", "tubeAllInfo", "tubeAllMass", "tubeCategory", "tubeCount", "tubeInfo", "tubeLength", "tubeMass", "tubeOverallLength");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // These are the list-valued properties. Each row of these lists gets its own item
        // presentation model, built by tryToCreateDataSetProperty. factories is served by a getter
        // that TubeViewModel inherits.
        return Sets.newHashSet("carryTypes", "diameters", "factories", "transports", "tubeLengths", "tubesByPressureClass", "tubesByThickness");
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a name with its parameter types. Only error takes an argument, a
        // single String; the rest are bound as no-argument calls. trainSelected, euroTruckSelected
        // and gazelSelected also appear in propertyNames, where they are read-only Boolean states
        // rather than actions.
        return Sets.newHashSet(createMethodDescriptor("trainSelected"), createMethodDescriptor("error", String.class), createMethodDescriptor("updateServiceAvailable"), createMethodDescriptor("calculate"), createMethodDescriptor("getPrice"), createMethodDescriptor("euroTruckSelected"), createMethodDescriptor("gazelSelected"), createMethodDescriptor("mapInited"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // A fresh map is built on every call, so nothing outside can change the dependencies kept
        // here.
        Map<String, Set<String>> dependencies = Maps.newHashMap();

        // carCount has no entry of its own. TubeViewModel's setters fire carCount explicitly, and
        // the production, mass and count-text entries below refresh from that event.
        dependencies.put("tierSelected", Sets.newHashSet("carryType"));
        dependencies.put("euroTruckSelected", Sets.newHashSet("selectedTransport"));
        // buttonText, notCalculationInProgress and showResult all follow calculationInProgress, so
        // toggling that one flag refreshes all three.
        dependencies.put("buttonText", Sets.newHashSet("calculationInProgress"));
        // The three production texts and tubeAllMass also read selectedTube and selectedDiameter.
        // Those changes reach them through the carCount event that setSelectedTube fires.
        dependencies.put("production3", Sets.newHashSet("carCount", "tubeOverallLength"));
        // transportExists, carryIcon and tubeCount read selectedDiameter but are keyed on
        // selectedTube. A diameter change still reaches them because setSelectedDiameter passes a
        // tube of the new diameter to setSelectedTube, which fires selectedTube when the tube
        // differs.
        dependencies.put("transportExists", Sets.newHashSet("selectedTube", "selectedTransport", "carryType"));
        // Both tube lists return getTubesForDiameter(selectedDiameter), so a diameter change is
        // all they need to be reloaded.
        dependencies.put("tubesByThickness", Sets.newHashSet("selectedDiameter"));
        // The three transport flags compare selectedTransport's id with 1, 2 and 3, so
        // selectedTransport is their only input.
        dependencies.put("trainSelected", Sets.newHashSet("selectedTransport"));
        // tubeAllInfo depends on carCount as well as on the inputs of tubeInfo, because its piece
        // count comes from tubeOverallLength, and setTubeOverallLength signals that change through
        // carCount.
        dependencies.put("tubeAllInfo", Sets.newHashSet("selectedTube", "tubeLength", "carCount", "selectedTransport", "carryType"));
        dependencies.put("showResult", Sets.newHashSet("deliveryCalculated", "calculationInProgress"));
        dependencies.put("tubesByPressureClass", Sets.newHashSet("selectedDiameter"));
        // tierSize looks up the tier table by selectedDiameter alone.
        dependencies.put("tierSize", Sets.newHashSet("selectedDiameter"));
        dependencies.put("tubeMass", Sets.newHashSet("selectedTube"));
        // alterTube is true only for the TUBE mode on transport id 1. It decides which length the
        // carCount, info and mass getters ask the transport for.
        dependencies.put("alterTube", Sets.newHashSet("selectedTransport", "carryType"));
        // deliveryInfo and deliveryCost refresh when deliveryCalculated changes.
        dependencies.put("deliveryInfo", Sets.newHashSet("deliveryCalculated"));
        dependencies.put("tubeCount", Sets.newHashSet("selectedTube", "selectedTransport", "carryType"));
        dependencies.put("tubeAllMass", Sets.newHashSet("carCount", "tubeOverallLength"));
        dependencies.put("gazelSelected", Sets.newHashSet("selectedTransport"));
        dependencies.put("production1", Sets.newHashSet("carCount", "tubeOverallLength"));
        dependencies.put("carryIcon", Sets.newHashSet("selectedTube", "selectedTransport", "carryType"));
        dependencies.put("notCalculationInProgress", Sets.newHashSet("calculationInProgress"));
        dependencies.put("carCountText", Sets.newHashSet("carCount"));
        dependencies.put("deliveryCost", Sets.newHashSet("deliveryCalculated"));
        dependencies.put("tubeInfo", Sets.newHashSet("selectedTube", "tubeLength", "selectedTransport", "carryType"));
        dependencies.put("production2", Sets.newHashSet("carCount", "tubeOverallLength"));
        dependencies.put("transportDescription", Sets.newHashSet("selectedTransport"));

        return dependencies;
    }

    /**
     * Builds the property for one name from propertyNames and returns null for any other name.
     * Each branch makes a descriptor from the value type and two flags, readable then writable. It
     * also makes an AbstractGetSet whose getValue calls the matching model getter. Only branches
     * whose writable flag is true override setValue, so only those properties accept writes from a
     * view.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String name) {
        SimpleProperty property;

        // Names are compared with equals one branch after another. The order has no other meaning
        // because no name is repeated.
        if (name.equals("carryType")) {
            // A view writing a CarryType here goes to setCarryType. That setter also fires
            // carCount and clears the delivery calculation.
            PropertyDescriptor descriptor = createPropertyDescriptor(TubeViewModel.CarryType.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<TubeViewModel.CarryType>(descriptor) {
                @Override
                public TubeViewModel.CarryType getValue() {
                    return presentationModel.getCarryType();
                }

                @Override
                public void setValue(TubeViewModel.CarryType newValue) {
                    presentationModel.setCarryType(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("deliveryCalculated")) {
            // This branch is read-only. getValue autoboxes the model's boolean into a Boolean, as
            // every Boolean branch here does.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isDeliveryCalculated();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("transportExists")) {
            // transportExists is true when the selected transport has an entry for
            // selectedDiameter in either its tube map or its tier map, whatever the current carry
            // mode.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTransportExists();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("deliveryCost")) {
            // This read-only text follows deliveryCalculated through the dependency map.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDeliveryCost();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeAllInfo")) {
            // A read-only description built from the rounded-up piece count for tubeOverallLength
            // and from the current transport's piece length.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeAllInfo();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("deliveryCalculation")) {
            // This property is writable and typed with the nested
            // DeliveryViewModel.DeliveryCalculation. TubeViewModel's own setters write null to it
            // to discard a result after an input changes.
            PropertyDescriptor descriptor = createPropertyDescriptor(DeliveryViewModel.DeliveryCalculation.class, name, true, true);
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
        } else if (name.equals("address")) {
            // The address is a writable String held by the inherited part of the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, true);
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
        } else if (name.equals("euroTruckSelected")) {
            // This is the Boolean state, true for transport id 1. The no-argument event of the
            // same name in tryToCreateFunction is what switches the transport.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isEuroTruckSelected();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("progressText")) {
            // progressText is writable and belongs to the inherited part of the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, true);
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
        } else if (name.equals("tubeLength")) {
            // Writes go to setTubeLength, which fires carCount and clears the delivery
            // calculation. Only the value 13, together with alterTube, changes the transport
            // length that the getters use.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getTubeLength();
                }

                @Override
                public void setValue(Integer newValue) {
                    presentationModel.setTubeLength(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("selectedDiameter")) {
            // A write here also selects the first tube of the new diameter, so the value should
            // come from the diameters list. Every diameter in that list has at least one tube.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getSelectedDiameter();
                }

                @Override
                public void setValue(Integer newValue) {
                    presentationModel.setSelectedDiameter(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("serviceAvailable")) {
            // This flag is read-only here because no setValue is provided.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isServiceAvailable();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("trainSelected")) {
            // This is the Boolean state, true for transport id 3; the same-named event switches to
            // that transport.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTrainSelected();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("selectedTube")) {
            // Writing a tube runs setSelectedTube. That setter re-checks the carry mode against
            // the new tube's diameter, fires carCount and clears the delivery calculation.
            PropertyDescriptor descriptor = createPropertyDescriptor(Tube.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<Tube>(descriptor) {
                @Override
                public Tube getValue() {
                    return presentationModel.getSelectedTube();
                }

                @Override
                public void setValue(Tube newValue) {
                    presentationModel.setSelectedTube(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("showResult")) {
            // showResult is read-only and follows both deliveryCalculated and
            // calculationInProgress.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isShowResult();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("selectedTransport")) {
            // Writing a transport runs setSelectedTransport. That setter may switch carryType when
            // the new transport lacks the current mode for the selected diameter.
            PropertyDescriptor descriptor = createPropertyDescriptor(Transports.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<Transports>(descriptor) {
                @Override
                public Transports getValue() {
                    return presentationModel.getSelectedTransport();
                }

                @Override
                public void setValue(Transports newValue) {
                    presentationModel.setSelectedTransport(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("production1")) {
            // This uses the factory at index 0. It reads "-" when that factory or its productivity
            // for the diameter is missing, or when no tube is selected.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getProduction1();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("gazelSelected")) {
            // This is the Boolean state, true for transport id 2.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isGazelSelected();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("notCalculationInProgress")) {
            // This flag is the inverse companion of calculationInProgress and refreshes with it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isNotCalculationInProgress();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("carCountText")) {
            // Gives the decimal text of carCount, for example "5".
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getCarCountText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeAllMass")) {
            // A read-only mass text. It reads "-" when there is no tube, no transport, or no entry
            // for the current mode.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeAllMass();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("carryIcon")) {
            // An Integer drawable id chosen by carry mode and diameter band. It is -1 when the
            // selected transport has no entry for the diameter in the current mode.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCarryIcon();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeMass")) {
            // Shows the selected tube's weight through the mass template, or an empty string when
            // no tube is selected.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeMass();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tierSelected")) {
            // True only while carryType is TIER.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTierSelected();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("enabled")) {
            // enabled is read-only and comes from the inherited part of the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isEnabled();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tierSize")) {
            // This text comes from the tier table for selectedDiameter. It falls back to the
            // "none" string when there is no tier, and it is empty when there is no diameter.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTierSize();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("transport")) {
            // The transport matching the current mode and diameter. It is null when there is none,
            // and then getValue returns null. It has no setter and no dependency entry.
            PropertyDescriptor descriptor = createPropertyDescriptor(ITransport.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<ITransport>(descriptor) {
                @Override
                public ITransport getValue() {
                    return presentationModel.getTransport();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("production3")) {
            // This uses the factory at index 2, with the same "-" cases as production1.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getProduction3();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeCount")) {
            // The transport's piece count as text, or an empty string when the current mode has no
            // transport for the diameter.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeCount();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("carCount")) {
            // The value is recomputed on each read. For example, an overall length of 100 against
            // a transport length of 24 gives 4.17, which rounds up to 5.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCarCount();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("factory")) {
            // factory is writable and belongs to the inherited part of the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(Factory.class, name, true, true);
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
        } else if (name.equals("production2")) {
            // This uses the factory at index 1, with the same "-" cases as production1.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getProduction2();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("calculationInProgress")) {
            // Writable, and the only input of buttonText, notCalculationInProgress and showResult
            // in the dependency map.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, true);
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
        } else if (name.equals("tubeCategory")) {
            // Read-only. It is set when the model is constructed, or when initialize falls back to
            // category id 1, and no setter here changes it.
            PropertyDescriptor descriptor = createPropertyDescriptor(TubeCategory.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<TubeCategory>(descriptor) {
                @Override
                public TubeCategory getValue() {
                    return presentationModel.getTubeCategory();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("buttonText")) {
            // buttonText is read-only and follows calculationInProgress.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getButtonText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeOverallLength")) {
            // A writable String so a text field can bind to it directly. The setter stores 0 for
            // text that is not a number, and the getter returns Double.toString, so "100" reads
            // back as "100.0".
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, true);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeOverallLength();
                }

                @Override
                public void setValue(String newValue) {
                    presentationModel.setTubeOverallLength(newValue);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("alterTube")) {
            // alterTube is read-only. It is true for the TUBE mode on transport id 1.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isAlterTube();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("transportDescription")) {
            // Shows the selected transport's description, or an empty string when no transport is
            // selected.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTransportDescription();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("deliveryInfo")) {
            // deliveryInfo is read-only and follows deliveryCalculated.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDeliveryInfo();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("tubeInfo")) {
            // Lists the count, piece length and total length that one vehicle carries in the
            // current mode, or an empty string when there is no such transport.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTubeInfo();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else {
            // A null result means this object has no simple property of that name.
            property = null;
        }

        return property;
    }

    /**
     * Builds a list property by name, or returns null for an unknown name. Each branch pairs a
     * getter for the whole list with a factory that makes one item presentation model per row, and
     * ListDataSet joins the two.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String name) {
        DataSetProperty property;

        if (name.equals("diameters")) {
            // The descriptor uses the raw List type, so nothing here checks element types. The
            // list must hold what the row model expects, Integers in this case.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getDiameters();
                }
            };
            // The factory ignores itemViewType, so all rows of this list share one kind of row
            // model. Each call creates a fresh IntegerViewModel for the list to fill with a row's
            // value.
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new IntegerViewModel$$IPM(new IntegerViewModel());
                }
            };
            // PreInitializingViews.DEFAULT leaves row view pre-creation at the library's default
            // for every list here.
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("transports")) {
            // The model builds a new ArrayList from the app model's transport map on each read, so
            // row order follows that map's value order.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getTransports();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new TransportViewModel$$IPM(new TransportViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("factories")) {
            // The factory list comes from a getter that TubeViewModel inherits. Each row gets a
            // FactoryViewModel.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getFactories();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new FactoryViewModel$$IPM(new FactoryViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("tubesByPressureClass")) {
            // This returns the same list instance as tubesByThickness for the current diameter.
            // Only the row model used to show each tube differs.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getTubesByPressureClass();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new TubeByPressureClassViewModel$$IPM(new TubeByPressureClassViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("tubesByThickness")) {
            // This is the same tube list as tubesByPressureClass, shown through
            // TubeByThicknessViewModel rows.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getTubesByThickness();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new TubeByThicknessViewModel$$IPM(new TubeByThicknessViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("carryTypes")) {
            // The list is recomputed on each read and holds TUBE before TIER when both are
            // available. checkCarryType fires "carryTypes" so this list reloads after a tube or
            // transport change.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getCarryTypes();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new CarryTypeViewModel$$IPM(new CarryTypeViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else if (name.equals("tubeLengths")) {
            // The list is fixed to 12 and 13. It reuses the IntegerViewModel rows that diameters
            // uses.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet<?> getSet = new AbstractGetSet<List>(descriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getTubeLengths();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new IntegerViewModel$$IPM(new IntegerViewModel());
                }
            };
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        } else {
            // A null result means this object has no list property of that name.
            property = null;
        }

        return property;
    }

    /**
     * Maps an event descriptor to a Function that calls the matching model method. Descriptors
     * match on both name and parameter types. So, for example, an error descriptor without the
     * String parameter falls through to null. Every Function returns null.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A new descriptor is created for each comparison on every call. This works only because
        // MethodDescriptor is compared with equals.
        if (methodDescriptor.equals(createMethodDescriptor("trainSelected"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.trainSelected();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("error", String.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The binding must pass at least one argument. The first must be a String or
                    // null; any other type throws ClassCastException on this cast.
                    presentationModel.error((String) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("updateServiceAvailable"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Forwards to the inherited updateServiceAvailable; any arguments passed in
                    // are ignored.
                    presentationModel.updateServiceAvailable();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("calculate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // calculate is an inherited method; this forwards to it and ignores any
                    // arguments.
                    presentationModel.calculate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("getPrice"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // getPrice is an action here, not a property getter. It opens the price screen
                    // only when a tube is selected, and its void result is dropped.
                    presentationModel.getPrice();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("euroTruckSelected"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // This switches to transport id 1 through setSelectedTransport, so the
                    // carry-mode check and the delivery reset run as they would for a direct
                    // write.
                    presentationModel.euroTruckSelected();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("gazelSelected"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.gazelSelected();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("mapInited"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // mapInited is an inherited method; this forwards to it with no arguments.
                    presentationModel.mapInited();
                    return null;
                }
            };
        } else {
            // A null result means this object has no such event method.
            return null;
        }
    }
}
