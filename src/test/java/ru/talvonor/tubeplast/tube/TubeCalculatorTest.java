/*
 * Drives the tube calculator through its spinners, transport buttons and length field, and
 * compares the counts, masses and production days shown with values worked out from the bundled
 * data. choose picks spinner items by predicate and checks that the pick held, and each change is
 * followed by an idle so the screen can recompute. The cases cover straight tubes on a euro truck,
 * diameters sent only in coils, loads the data does not cover, and a screen rebuilt from saved
 * state.
 */
package ru.talvonor.tubeplast.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.model.Tube;
import ru.talvonor.tubeplast.presentation.MainActivity;
import ru.talvonor.tubeplast.viewmodel.TubeViewModel.CarryType;

/**
 * The tube screen's load calculator, against the bundled tubes.json, transport.json, tiers.json
 * and factories.json.
 */
public class TubeCalculatorTest extends AppTestCase {

    @Test
    public void waterTubesLoadForALengthOnEuroTrucks() {
        startApp();
        activeFragment().getView().findViewById(R.id.catalog_water).performClick();
        idle(300);

        choose(R.id.tube_diameter, d -> d.equals(110));
        // The pressure class is picked by the tube's wall thickness, and the thickness spinner is
        // expected to follow that choice.
        choose(R.id.tube_pressure_class, t -> ((Tube) t).getThickness() == 6.6);
        assertEquals(6.6, ((Tube) view(Spinner.class, R.id.tube_thickness).getSelectedItem()).getThickness(), 0);
        view(View.class, R.id.tube_train).performClick();
        view(View.class, R.id.tube_euro_truck).performClick();
        idle(100);
        // The transport buttons act as a single choice: selecting the euro truck clears the train.
        assertTrue(view(View.class, R.id.tube_euro_truck).isSelected());
        assertFalse(view(View.class, R.id.tube_train).isSelected());
        choose(R.id.tube_carry_type, c -> c == CarryType.TUBE);
        // Carrying straight tubes hides the coil size row.
        assertEquals(View.GONE, view(View.class, R.id.tube_tier_row).getVisibility());
        choose(R.id.tube_length, l -> l.equals(13));
        view(EditText.class, R.id.tube_overall_length).setText("15000");
        idle(100);

        // 1200 tubes of 13 m make 6240 m a truck: 15000 m take 3 trucks and 1154 tubes of 2.058 kg/m.
        assertEquals("3", text(R.id.tube_car_count));
        // Each value is rounded up. 15000 / 6240 ≈ 2.4 gives 3 trucks. 15000 / 13 ≈ 1153.8 gives
        // 1154 tubes, and 1154 × 13 = 15002 m. 15002 × 2.058 ≈ 30874.12 kg.
        assertEquals("480", text(R.id.tube_count));
        assertEquals("480 труб по 13.0 м, всего 6240.0 м", text(R.id.tube_info));
        assertEquals("Потребуется 1154 труб по 13.0 м, всего 15002.0 м", text(R.id.tube_all_info));
        assertEquals("2.06 кг", text(R.id.tube_mass));
        assertEquals("30874.12 кг", text(R.id.tube_all_mass));
        // 30870 kg at 15000, 12000 and 10000 kg a day
        assertEquals("3 дн.", text(R.id.tube_production1));
        assertEquals("3 дн.", text(R.id.tube_production2));
        assertEquals("4 дн.", text(R.id.tube_production3));
    }

    @Test
    public void coilOnlyDiameterFallsBackToCoilsAndWholeLoadsNeedNoExtraCar() {
        startApp();
        activeFragment().getView().findViewById(R.id.catalog_gas).performClick();
        idle(300);

        // 32 mm goes by euro truck in coils only: 120 coils of 200 m.
        assertEquals(Integer.valueOf(32), view(Spinner.class, R.id.tube_diameter).getSelectedItem());
        Spinner carry = view(Spinner.class, R.id.tube_carry_type);
        // The carry-type spinner offers TIER alone, and the coil size row becomes visible.
        assertEquals(1, carry.getCount());
        assertEquals(CarryType.TIER, carry.getSelectedItem());
        assertEquals(View.VISIBLE, view(View.class, R.id.tube_tier_row).getVisibility());
        assertEquals("ширина 0.3 м, диаметр 1.2 м", text(R.id.tube_tier_size));
        // A tube length is still chosen, yet the info line counts coils, not tubes.
        choose(R.id.tube_length, l -> l.equals(13));
        assertEquals("120 бухт по 200.0 м, всего 24000.0 м", text(R.id.tube_info));

        view(EditText.class, R.id.tube_overall_length).setText("48000");
        idle(100);
        // 48000 / 24000 is exactly 2 loads, so no extra car. One metre more needs 241 coils (48001
        // / 200 rounded up), 48200 m in all, and a third car.
        assertEquals("2", text(R.id.tube_car_count));
        assertEquals("Потребуется 240 бухт по 200.0 м, всего 48000.0 м", text(R.id.tube_all_info));
        view(EditText.class, R.id.tube_overall_length).setText("48001");
        idle(100);
        assertEquals("3", text(R.id.tube_car_count));
        assertEquals("Потребуется 241 бухт по 200.0 м, всего 48200.0 м", text(R.id.tube_all_info));

        // 63 mm on the gazel: coils again, with no tubes to choose.
        choose(R.id.tube_diameter, d -> d.equals(63));
        view(View.class, R.id.tube_gazel).performClick();
        idle(100);
        assertEquals(1, carry.getCount());
        assertEquals(CarryType.TIER, carry.getSelectedItem());
        // Six coils of 100 m is what the gazel carries for 63 mm, again with TIER as the only
        // carry type.
        assertEquals("6 бухт по 100.0 м, всего 600.0 м", text(R.id.tube_info));
    }

    @Test
    public void loadsTheDataDoNotCoverShowNothing() {
        startApp();
        activeFragment().getView().findViewById(R.id.catalog_gas).performClick();
        idle(300);
        view(EditText.class, R.id.tube_overall_length).setText("1000");
        choose(R.id.tube_diameter, d -> d.equals(225));
        idle(100);
        // Only two factories make 225 mm.
        assertEquals("1 дн.", text(R.id.tube_production1));
        assertEquals("1 дн.", text(R.id.tube_production2));
        // "-" marks a factory for which no production time is shown at this diameter.
        assertEquals("-", text(R.id.tube_production3));

        // The gazel carries no 225 mm at all.
        view(View.class, R.id.tube_gazel).performClick();
        idle(100);
        // With no load for this transport, the carry-type row is hidden and the texts go empty or
        // "-", while the car count still reads 1.
        assertEquals(View.GONE, ((View) view(View.class, R.id.tube_carry_type).getParent()).getVisibility());
        assertEquals("1", text(R.id.tube_car_count));
        assertEquals("", text(R.id.tube_count));
        assertEquals("", text(R.id.tube_info));
        assertEquals("", text(R.id.tube_all_info));
        assertEquals("-", text(R.id.tube_all_mass));

        view(View.class, R.id.tube_euro_truck).performClick();
        idle(100);
        assertEquals(View.VISIBLE, ((View) view(View.class, R.id.tube_carry_type).getParent()).getVisibility());
        assertEquals(CarryType.TUBE, view(Spinner.class, R.id.tube_carry_type).getSelectedItem());
        // Back on the euro truck, straight tubes are offered again, at 110 per truck.
        assertEquals("110", text(R.id.tube_count));
    }

    @Test
    public void screenRestoredFromSavedStateKeepsItsCategory() {
        startApp();
        activeFragment().getView().findViewById(R.id.catalog_water).performClick();
        idle(300);
        List<Object> diameters = diameters();

        // the system drops the process in the background and recreates the activity from its state
        Bundle saved = new Bundle();
        // The saved bundle is written to a Parcel and read back, so the state must survive
        // marshalling and not merely be held in memory.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading with the test's class loader lets any parcelable values of the app's classes be
        // rebuilt.
        controller = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader()));
        parcel.recycle();
        idle(300);

        assertEquals(activity().getString(R.string.tube_water_title), title());
        assertEquals(diameters, diameters());
        // The restored list must still be the water category's, ending at 315 mm.
        assertEquals(315, diameters.get(diameters.size() - 1));
    }

    /**
     * Copies every spinner item through the adapter, so the lists before and after the restore
     * compare by value.
     */
    private List<Object> diameters() {
        Adapter adapter = view(Spinner.class, R.id.tube_diameter).getAdapter();
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            result.add(adapter.getItem(i));
        }
        return result;
    }

    /** Picks the first item of the spinner that matches, as a user's tap on it would. */
    private void choose(int spinnerId, Predicate<Object> which) {
        Spinner spinner = view(Spinner.class, spinnerId);
        Adapter adapter = spinner.getAdapter();
        // Scans in adapter order and takes the first match; if nothing matches, the test fails
        // with the AssertionError below.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (which.test(adapter.getItem(i))) {
                spinner.setSelection(i);
                idle(100);
                // assertSame checks that the spinner still holds that exact item once the screen
                // has recomputed.
                assertSame(adapter.getItem(i), spinner.getSelectedItem());
                return;
            }
        }
        throw new AssertionError("no such item in the spinner");
    }
}
