/*
 * Holds the state of a tube delivery form: chosen diameter, tube, transport, carry mode, piece
 * length and overall length. From that state it derives the vehicle count, load descriptions,
 * masses, production estimates and icons. The constructor runs initialize, which groups the
 * category's tubes by diameter and sets defaults. Later state changes go through setters that fire
 * change events, re-check the carry mode and clear the delivery calculation. Derived getters
 * recompute on each read from these fields and from the app model reached through App.current.
 */
package ru.talvonor.tubeplast.viewmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.model.Factory;
import ru.talvonor.tubeplast.model.ITransport;
import ru.talvonor.tubeplast.model.Tier;
import ru.talvonor.tubeplast.model.Transports;
import ru.talvonor.tubeplast.model.Tube;
import ru.talvonor.tubeplast.model.TubeCategory;
import ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.tube.CarryTypeViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.IntegerViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TransportViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByPressureClassViewModel;
import ru.talvonor.tubeplast.viewmodel.tube.TubeByThicknessViewModel;

/**
 * Builds on DeliveryViewModel for the delivery result. setSelectedTransport, setCarryType,
 * setTubeLength and setSelectedTube each call setDeliveryCalculation(null) when their value
 * actually changes.
 */
@PresentationModel
public class TubeViewModel extends DeliveryViewModel {
    /**
     * Stays null after initialize until setSelectedTube or setSelectedDiameter runs.
     * calculateProduction, getTubeMass, getTubeAllMass and getPrice all check it for null.
     */
    private Tube selectedTube;
    /**
     * This is the key into both transport maps, the factory productivity maps and the tier table.
     * After initialize it holds the smallest diameter, or null when the category has no tubes.
     */
    private Integer selectedDiameter;
    /**
     * Skipped by Java serialization and filled only by initialize. getTubesForDiameter also adds
     * an empty list for any diameter it has not seen.
     */
    private transient Map<Integer, List<Tube>> tubesByDiameter;
    /**
     * A sorted snapshot of the tubesByDiameter keys, taken in initialize. Empty lists added later
     * by getTubesForDiameter never appear here.
     */
    private transient List<Integer> diameters;
    private CarryType carryType = CarryType.TUBE;
    private TubeCategory tubeCategory;
    private Transports selectedTransport;
    /**
     * Held as a primitive, so it is 0 until set and also 0 after unparsable input.
     */
    private double tubeOverallLength;
    /**
     * The view offers 12 or 13, and initialize sets 12. Only 13, together with alterTube, makes
     * transport.getLength receive true.
     */
    private Integer tubeLength;

    public TubeViewModel(TubeCategory tubeCategory) {
        this.tubeCategory = tubeCategory;
        initialize();
    }

    /**
     * Picks which of a transport's two maps is consulted, getTubeTransports or getTierTransports.
     * Each constant carries its label text.
     */
    public enum CarryType {
        TUBE("Трубами"),
        TIER("Бухтами");

        private String value;

        public String getValue() {
            return value;
        }

        private CarryType(String value) {
            this.value = value;
        }
    }

    public Transports getSelectedTransport() {
        return selectedTransport;
    }

    /**
     * The steps are ordered on purpose. The new transport is stored and announced first.
     * checkCarryType then runs because the new transport may lack the current mode for this
     * diameter. carCount is fired after the mode is settled. An equal value changes nothing.
     */
    public void setSelectedTransport(Transports selectedTransport) {
        if (!equals(this.selectedTransport, selectedTransport)) {
            this.selectedTransport = selectedTransport;
            getPresentationModelChangeSupport().firePropertyChange("selectedTransport");
            checkCarryType();
            getPresentationModelChangeSupport().firePropertyChange("carCount");
            setDeliveryCalculation(null);
        }
    }

    /**
     * Returns Double.toString of the stored value, so 100 is returned as "100.0".
     */
    public String getTubeOverallLength() {
        return Double.toString(tubeOverallLength);
    }

    /**
     * Any parse failure stores 0, including a NumberFormatException for "abc" or "" and a
     * NullPointerException for null. Both events fire even when the value is unchanged. The
     * delivery calculation is not cleared here.
     */
    public void setTubeOverallLength(String tubeOverallLength) {
        try {
            this.tubeOverallLength = Double.parseDouble(tubeOverallLength);
        } catch (Exception e) {
            this.tubeOverallLength = 0;
        }
        getPresentationModelChangeSupport().firePropertyChange("tubeOverallLength");
        getPresentationModelChangeSupport().firePropertyChange("carCount");
    }

    /**
     * Divides the overall length by the length one vehicle carries in the current mode. For
     * example, 100 / 24 = 4.17 gives 5, 96 / 24 = 4 gives 4, and 0 gives 1. With no transport the
     * result stays 1.
     */
    public int getCarCount() {
        int result = 1;
        ITransport transport = getTransport();
        if (transport != null) {
            // isAlterTube reads selectedTransport without checking it, but it is non-null here
            // because getTransport returned a transport. tubeLength is unboxed only when
            // isAlterTube is true, because && short-circuits.
            double countPrepare = tubeOverallLength / transport.getLength(isAlterTube() && 13 == tubeLength);

            // a nearly whole count is not rounded up to an extra car
            if (Math.abs(countPrepare - (int) countPrepare) < 1e-9) {
                result = Math.max((int) countPrepare, 1);
            } else {
                result = Math.max((int) Math.ceil(countPrepare), 1);
            }
        }
        return result;
    }

    @DependsOnStateOf("carCount")
    public String getCarCountText() {
        return Integer.toString(getCarCount());
    }

    @ItemPresentationModel(CarryTypeViewModel.class)
    public List<CarryType> getCarryTypes() {
        // Adds TUBE before TIER. checkCarryType relies on this order when it falls back to the
        // first available mode. selectedTransport must be non-null.
        List<CarryType> result = new ArrayList<CarryType>(2);
        if (selectedTransport.getTubeTransports().get(selectedDiameter) != null) {
            result.add(CarryType.TUBE);
        }
        if (selectedTransport.getTierTransports().get(selectedDiameter) != null) {
            result.add(CarryType.TIER);
        }

        return result;
    }

    public CarryType getCarryType() {
        return carryType;
    }

    /**
     * Unlike the tube and transport setters, this does not call checkCarryType. For a mode the
     * transport lacks, the getters find no transport and return "", -1 or "-".
     */
    public void setCarryType(CarryType carryType) {
        if (!equals(this.carryType, carryType)) {
            this.carryType = carryType;
            getPresentationModelChangeSupport().firePropertyChange("carryType");
            getPresentationModelChangeSupport().firePropertyChange("carCount");
            setDeliveryCalculation(null);
        }
    }

    @ItemPresentationModel(IntegerViewModel.class)
    public List<Integer> getTubeLengths() {
        // A fixed-size list of the two piece lengths the view offers.
        return Arrays.asList(12, 13);
    }

    public Integer getTubeLength() {
        return tubeLength;
    }

    public void setTubeLength(Integer tubeLength) {
        if (!equals(this.tubeLength, tubeLength)) {
            this.tubeLength = tubeLength;
            getPresentationModelChangeSupport().firePropertyChange("tubeLength");
            getPresentationModelChangeSupport().firePropertyChange("carCount");
            setDeliveryCalculation(null);
        }
    }

    @DependsOnStateOf({"selectedTransport", "carryType"})
    public boolean isAlterTube() {
        // Reads selectedTransport without a null check, so a transport must be selected, which
        // initialize provides.
        return carryType == CarryType.TUBE && selectedTransport.getId() == 1;
    }

    @ItemPresentationModel(TransportViewModel.class)
    public List<Transports> getTransports() {
        // A new list is built on each call, so callers can change it without touching the model's
        // map.
        return new ArrayList<Transports>(App.current.getModel().getTransports().values());
    }

    @DependsOnStateOf({"selectedTube", "selectedTransport", "carryType", "tubeLength"})
    public String getTubeInfo() {
        // The template gets count, per-piece length and total length. For example, count 10 with
        // length 120 gives 10, 12.0 and 120.0. TIER always passes false to getLength. The result
        // is "" when there is no transport.
        String result = "";
        ITransport transport;
        switch (carryType) {
            case TUBE:
                transport = selectedTransport.getTubeTransports().get(selectedDiameter);
                if (transport != null) {
                    double length = transport.getLength(isAlterTube() && 13 == tubeLength);
                    result = App.current.getString(R.string.tube_info_tube_template, transport.getCount(), length / transport.getCount(), length);
                }
                break;
            case TIER:
                transport = selectedTransport.getTierTransports().get(selectedDiameter);
                if (transport != null) {
                    double length = transport.getLength(false);
                    result = App.current.getString(R.string.tube_info_tier_template, transport.getCount(), length / transport.getCount(), length);
                }
                break;
        }
        return result;
    }

    @DependsOnStateOf({"selectedTube", "selectedTransport", "carryType", "tubeLength", "carCount"})
    public String getTubeAllInfo() {
        String result = "";
        ITransport transport = null;
        int templateStringId = 0;
        switch (carryType) {
            case TUBE:
                transport = selectedTransport.getTubeTransports().get(selectedDiameter);
                templateStringId = R.string.tube_info_tube_template_all;
                break;
            case TIER:
                transport = selectedTransport.getTierTransports().get(selectedDiameter);
                templateStringId = R.string.tube_info_tier_template_all;
                break;
        }
        if (transport != null) {
            double transportLength = transport.getLength(isAlterTube() && 13 == tubeLength);
            double length = transportLength / transport.getCount();
            int countOfTubes = getClosestUpperInt(tubeOverallLength / length);
            result = App.current.getString(templateStringId,
                    countOfTubes, transportLength / transport.getCount(), countOfTubes * length);
        }
        return result;
    }

    // rounds up, ignoring fractions within a small tolerance
    private int getClosestUpperInt(double value) {
        // For example, 8.0000001 gives 8 and 8.3 gives 9. A negative value truncates toward zero
        // and is not raised, so -2.5 gives -2.
        int result = (int) value;

        if (value - result > 1e-6) {
            result++;
        }

        return result;
    }

    @DependsOnStateOf({"selectedTube", "selectedTransport", "carryType"})
    public boolean isTransportExists() {
        // Checks the tube map and then the tier map, regardless of carryType. This differs from
        // getTransport, which follows the current mode.
        ITransport transport = selectedTransport.getTubeTransports().get(selectedDiameter);
        if (transport == null) {
            transport = selectedTransport.getTierTransports().get(selectedDiameter);
        }
        return transport != null;
    }

    /**
     * Returns null when no transport or diameter is selected, or when the current mode has no
     * entry for the diameter. getCarCount returns 1 in that case.
     */
    public ITransport getTransport() {
        ITransport result = null;
        if (selectedTransport != null && selectedDiameter != null) {
            switch (carryType) {
                case TUBE:
                    result = selectedTransport.getTubeTransports().get(selectedDiameter);
                    break;
                case TIER:
                    result = selectedTransport.getTierTransports().get(selectedDiameter);
                    break;
            }
        }

        return result;
    }

    public TubeCategory getTubeCategory() {
        return tubeCategory;
    }

    @Override
    protected void initialize() {
        // Falls back to tube category id 1 when the constructor received null.
        if (tubeCategory == null) {
            tubeCategory = App.current.getModel().getTubeCategory(1L);
        }
        // Groups tubes by diameter, keeping the category's order within each list.
        // setSelectedDiameter later relies on that order when it takes the first tube.
        tubesByDiameter = new HashMap<Integer, List<Tube>>();
        for (Tube tube : tubeCategory.getTubes()) {
            getTubesForDiameter(tube.getDiameter()).add(tube);
        }

        diameters = new ArrayList<Integer>(tubesByDiameter.keySet());
        // Sorts ascending by integer difference, so 110, 63 and 160 become 63, 110 and 160.
        Collections.sort(diameters, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
        // The smallest diameter becomes the default. The value is null when the category has no
        // tubes, and diameter-keyed getters then find nothing.
        selectedDiameter = diameters.size() > 0 ? diameters.get(0) : null;

        // Defaults to transport id 1 in tube mode with 12 m pieces, the combination for which
        // isAlterTube is true.
        selectedTransport = App.current.getModel().getTransports().get(1);
        carryType = CarryType.TUBE;
        tubeLength = 12;
    }

    @DependsOnStateOf({"selectedTube", "selectedTransport", "carryType"})
    public int getCarryIcon() {
        // Diameters below 125 use one icon, 125 to 450 inclusive use a second, and above 450 a
        // third, with separate sets for TUBE and TIER. For example, 110 in TUBE mode gives b3. The
        // result is -1 when the mode has no transport for the diameter.
        switch (carryType) {
            case TUBE:
                ITransport transport = selectedTransport.getTubeTransports().get(selectedDiameter);
                if (transport != null) {
                    return selectedDiameter < 125 ? R.drawable.b3 : selectedDiameter <= 450 ? R.drawable.b2 : R.drawable.b1;
                }
                break;
            case TIER:
                transport = selectedTransport.getTierTransports().get(selectedDiameter);
                if (transport != null) {
                    return selectedDiameter < 125 ? R.drawable.b6 : selectedDiameter <= 450 ? R.drawable.b5 : R.drawable.b4;
                }
                break;
        }

        return -1;
    }

    @DependsOnStateOf({"selectedTube", "selectedTransport", "carryType"})
    public String getTubeCount() {
        // Returns the transport's piece count as text, or "" when the current mode has no entry
        // for the diameter.
        ITransport transport = null;
        switch (carryType) {
            case TUBE:
                transport = selectedTransport.getTubeTransports().get(selectedDiameter);
                break;
            case TIER:
                transport = selectedTransport.getTierTransports().get(selectedDiameter);
                break;
        }
        return transport != null ? Integer.toString(transport.getCount()) : "";
    }

    public Integer getSelectedDiameter() {
        return selectedDiameter;
    }

    /**
     * The new diameter must be non-null and have at least one tube. Otherwise unboxing throws, or
     * get(0) on the empty list created by getTubesForDiameter throws IndexOutOfBoundsException.
     */
    public void setSelectedDiameter(Integer selectedDiameter) {
        if (!equals(this.selectedDiameter, selectedDiameter)) {
            this.selectedDiameter = selectedDiameter;
            getPresentationModelChangeSupport().firePropertyChange("selectedDiameter");
            setSelectedTube(getTubesForDiameter(selectedDiameter).get(0));
        }
    }

    public Tube getSelectedTube() {
        return selectedTube;
    }

    /**
     * The same order as setSelectedTransport: store and announce, re-check the carry mode, fire
     * carCount, then drop the delivery calculation.
     */
    public void setSelectedTube(Tube selectedTube) {
        if (!equals(this.selectedTube, selectedTube)) {
            this.selectedTube = selectedTube;
            getPresentationModelChangeSupport().firePropertyChange("selectedTube");
            checkCarryType();
            getPresentationModelChangeSupport().firePropertyChange("carCount");
            setDeliveryCalculation(null);
        }
    }

    /**
     * Assigns carryType directly instead of calling setCarryType. This keeps carCount from firing
     * and the delivery calculation from clearing twice, since both callers do those steps right
     * after. carryTypes fires first so the option list reloads before the mode is announced.
     */
    private void checkCarryType() {
        getPresentationModelChangeSupport().firePropertyChange("carryTypes");

        List<CarryType> types = getCarryTypes();

        if (!types.contains(carryType)) {
            // Falls back to TUBE when neither mode exists for the diameter; isTransportExists then
            // reports false.
            carryType = types.size() > 0 ? types.get(0) : CarryType.TUBE;
        }
        getPresentationModelChangeSupport().firePropertyChange("carryType");
    }

    @ItemPresentationModel(IntegerViewModel.class)
    public List<Integer> getDiameters() {
        // Returns the internal list itself, so a caller that changes it changes the diameters the
        // view shows.
        return diameters;
    }

    @DependsOnStateOf("selectedDiameter")
    @ItemPresentationModel(TubeByPressureClassViewModel.class)
    public List<Tube> getTubesByPressureClass() {
        return getTubesForDiameter(selectedDiameter);
    }

    @DependsOnStateOf("selectedDiameter")
    @ItemPresentationModel(TubeByThicknessViewModel.class)
    public List<Tube> getTubesByThickness() {
        return getTubesForDiameter(selectedDiameter);
    }

    /**
     * The int parameter unboxes its argument, so a null Integer throws. An unknown diameter gets
     * an empty list that stays in the map.
     */
    public List<Tube> getTubesForDiameter(int diameter) {
        List<Tube> result = tubesByDiameter.get(diameter);

        if (result == null) {
            result = new ArrayList<Tube>();
            tubesByDiameter.put(diameter, result);
        }

        return result;
    }

    @DependsOnStateOf({"carCount", "tubeOverallLength"})
    public String getProduction1() {
        int result = calculateProduction(0);

        return result > 0 ? App.current.getString(R.string.tube_production_template, result) : "-";
    }

    @DependsOnStateOf({"carCount", "tubeOverallLength"})
    public String getProduction2() {
        int result = calculateProduction(1);

        return result > 0 ? App.current.getString(R.string.tube_production_template, result) : "-";
    }

    @DependsOnStateOf({"carCount", "tubeOverallLength"})
    public String getProduction3() {
        int result = calculateProduction(2);

        return result > 0 ? App.current.getString(R.string.tube_production_template, result) : "-";
    }

    /**
     * Gives the time the factory at the given index needs: the ceiling of overall length × tube
     * weight ÷ the factory's productivity for the diameter. For example, 100 × 2.5 / 50 gives 5.
     * It returns 0 when there is no tube, no such factory or no productivity entry.
     */
    private int calculateProduction(int factoryIndex) {
        int result = 0;
        if (selectedTube != null) {
            List<Factory> factories = App.current.getModel().getFactories();

            if (factories.size() > factoryIndex) {
                Factory factory = factories.get(factoryIndex);
                Double productivity = factory.getProduction().get(selectedDiameter);
                if (productivity != null) {
                    // Math.max makes the result at least 1, even for a length of 0. So the
                    // production texts show "-" only when data is missing.
                    result = Math.max((int) Math.ceil(tubeOverallLength * selectedTube.getWeight() / productivity), 1);
                }
            }
        }
        return result;
    }

    @DependsOnStateOf("selectedTube")
    public String getTubeMass() {
        return selectedTube != null ? App.current.getString(R.string.tube_mass_template, Helper.toString(selectedTube.getWeight())) : "";
    }

    @DependsOnStateOf("selectedTransport")
    public String getTransportDescription() {
        return selectedTransport != null ? selectedTransport.getDescription() : "";
    }

    @DependsOnStateOf({"carCount", "tubeOverallLength"})
    public String getTubeAllMass() {
        // Uses the same rounded-up piece count as getTubeAllInfo. For example, 9 pieces of 12 with
        // weight 2.5 gives 2.5 × 12 × 9 = 270.
        if (selectedTube != null && selectedTransport != null) {
            ITransport transport = null;
            switch (carryType) {
                case TUBE:
                    transport = selectedTransport.getTubeTransports().get(selectedDiameter);
                    break;
                case TIER:
                    transport = selectedTransport.getTierTransports().get(selectedDiameter);
                    break;
            }
            if (transport != null) {
                double length = transport.getLength(isAlterTube() && 13 == tubeLength);
                double pieceLength = length / transport.getCount();
                int countOfTubes = getClosestUpperInt(tubeOverallLength / pieceLength);
                return App.current.getString(R.string.tube_mass_template, Helper.toString(selectedTube.getWeight() * pieceLength * countOfTubes));
            }
        }

        return "-";
    }

    @DependsOnStateOf("carryType")
    public boolean isTierSelected() {
        return CarryType.TIER.equals(carryType);
    }

    @DependsOnStateOf("selectedDiameter")
    public String getTierSize() {
        String result = "";
        if (selectedDiameter != null) {
            // A diameter without a tier entry shows the "none" string rather than "".
            Tier tier = App.current.getModel().getTiers().get(selectedDiameter);
            result = tier != null ? App.current.getString(R.string.tier_size_template, tier.getThickness(), tier.getSize()) :
                    App.current.getString(R.string.none);
        }

        return result;
    }

    public void getPrice() {
        // Does nothing without a selected tube. Otherwise it hands the tube, the category name and
        // the overall length to the price screen through FragmentChangeRequest.
        if (selectedTube != null) {
            FragmentChangeRequest.show(
                    GetPriceFragment.create(new GetPriceFragment.GetPriceData(selectedTube, tubeCategory.getName(), tubeOverallLength))
            );
        }
    }

    @DependsOnStateOf("selectedTransport")
    public boolean isEuroTruckSelected() {
        return 1 == selectedTransport.getId();
    }

    @DependsOnStateOf("selectedTransport")
    public boolean isGazelSelected() {
        return 2 == selectedTransport.getId();
    }

    @DependsOnStateOf("selectedTransport")
    public boolean isTrainSelected() {
        return 3 == selectedTransport.getId();
    }

    public void euroTruckSelected() {
        // Goes through setSelectedTransport, so an event click has the same side effects as
        // writing selectedTransport. An id missing from the transport map passes null.
        setSelectedTransport(App.current.getModel().getTransports().get(1));
    }

    public void gazelSelected() {
        setSelectedTransport(App.current.getModel().getTransports().get(2));
    }

    public void trainSelected() {
        setSelectedTransport(App.current.getModel().getTransports().get(3));
    }
}
