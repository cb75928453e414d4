/*
 * Robolectric tests of the catalog screen's weather panel. Each test starts the app and waits
 * until the row of slots is visible. It then compares each slot's label, temperature and wind text
 * with values built from WeatherStandIn's samples for the same city and forecast times. The tests
 * also drive the city spinner and the date dialog. They check the not-found text for a far day and
 * for an unknown city, and the error message when the weather host fails. The exact fetch moment
 * is not known, so assertSlots checks against both ends of the window the fetch fell in.
 */
package ru.talvonor.tubeplast.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.dialogs.DateDialog;
import ru.talvonor.tubeplast.stubs.WeatherStandIn;

public class WeatherPanelTest extends AppTestCase {

    @Test
    public void panelShowsTodaysFourSlotsForTheCurrentCity() {
        // Taken before startApp so the first fetch lies between this time and the moment of the
        // check.
        long before = System.currentTimeMillis();
        startApp();
        waitForSlots();
        assertSlots("Казань", 0, before);
        ViewGroup row = (ViewGroup) view(R.id.catalog_weather_slots);
        for (int z = 0; z < 4; z++) {
            // In each slot, child 1 is the icon; children 0, 2 and 3 hold the texts that slots()
            // reads.
            assertNotNull(((ImageView) ((ViewGroup) row.getChildAt(z)).getChildAt(1)).getDrawable());
        }
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime()), text(R.id.catalog_date));
        assertEquals("Казань", ((Spinner) view(R.id.catalog_city)).getSelectedItem());
    }

    @Test
    public void choosingAnotherCityReloadsTheWeatherForIt() {
        startApp();
        waitForSlots();
        // Taken after the first load, so it bounds the Moscow fetch and not the Kazan one.
        long before = System.currentTimeMillis();
        Spinner cities = (Spinner) view(R.id.catalog_city);
        cities.setSelection(App.current.getModel().getCities().indexOf("Москва"));
        String forecast = "/data/2.5/forecast?mode=json&id=" + standIn.server().weather().cityId("Москва") + "&";
        // The slots are still visible from Kazan, so waitForSlots alone would pass before any
        // reload. Counting requests to this city's forecast path proves the reload began;
        // drainWorker then lets it finish. The trailing "&" keeps the match to this city id.
        waitFor("the forecast for Moscow", () -> requestsTo(forecast) > 0);
        drainWorker();
        waitForSlots();
        assertSlots("Москва", 0, before);
        assertEquals("Москва", App.current.getModel().getCurrentCity());
    }

    @Test
    public void laterDayFromTheDateDialogShowsThatDaysSlotsAndADayWithoutForecastShowsNotFound() {
        long before = System.currentTimeMillis();
        startApp();
        waitForSlots();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        pickDate(day);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(day.getTime()), text(R.id.catalog_date));
        assertSlots("Казань", 1, before);

        // Now six days from today, where the test expects the not-found text instead of slots.
        day.add(Calendar.DAY_OF_YEAR, 5);
        pickDate(day);
        assertEquals(View.GONE, view(R.id.catalog_weather_slots).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.catalog_weather_text).getVisibility());
        assertEquals(App.current.getString(R.string.weather_not_found), text(R.id.catalog_weather_text));
    }

    @Test
    public void cityTheServiceDoesNotKnowShowsNotFound() {
        // A city of the app's list that the weather service does not know.
        ((App) RuntimeEnvironment.getApplication()).getModel().getCities().add("Атлантида");
        // The city is added to the model before startApp so the spinner lists it.
        startApp();
        waitForSlots();
        ((Spinner) view(R.id.catalog_city)).setSelection(App.current.getModel().getCities().indexOf("Атлантида"));
        waitFor("the not-found text", () -> view(R.id.catalog_weather_text).getVisibility() == View.VISIBLE
                && App.current.getString(R.string.weather_not_found).equals(text(R.id.catalog_weather_text)));
        assertEquals(View.GONE, view(R.id.catalog_weather_slots).getVisibility());
    }

    @Test
    public void failingWeatherServiceShowsTheError() {
        // Set before startApp so the panel's first weather request already fails.
        standIn.server().setFailing(WeatherStandIn.HOST, true);
        startApp();
        waitFor("the weather error", () -> messageShown(R.string.weather_error));
        // The panel itself stays visible; only the slot row is hidden behind the error.
        assertEquals(View.VISIBLE, view(R.id.catalog_weather_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.catalog_weather_slots).getVisibility());
    }

    private void pickDate(Calendar day) {
        view(R.id.catalog_date).performClick();
        // Gives the click time to add the dialog fragment before dialog() looks for it.
        idle(300);
        DateDialog dialog = dialog();
        DatePicker picker = (DatePicker) dialog.getView().findViewById(R.id.date_picker);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.date_accept).performClick();
        idle(300);
        // After accept, the dialog must be gone from the fragment manager.
        assertNull(dialog());
    }

    private DateDialog dialog() {
        // Returns the first DateDialog among the activity's fragments, or null when none is shown.
        for (Fragment f : activity().getSupportFragmentManager().getFragments()) {
            if (f instanceof DateDialog) {
                return (DateDialog) f;
            }
        }
        return null;
    }

    private void waitForSlots() {
        waitFor("the weather slots", () -> view(R.id.catalog_weather_slots).getVisibility() == View.VISIBLE);
    }

    /** Time, temperature and wind of the four slots as shown. */
    private List<String> slots() {
        List<String> texts = new ArrayList<>();
        ViewGroup row = (ViewGroup) view(R.id.catalog_weather_slots);
        for (int z = 0; z < 4; z++) {
            ViewGroup slot = (ViewGroup) row.getChildAt(z);
            // Skips index 1, the icon, so each slot adds three strings and the list has 12.
            for (int i : new int[]{0, 2, 3}) {
                texts.add(((TextView) slot.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The slots must hold the stand-in's weather for a forecast fetched between `before` and now
     * (the first step is the next 3-hour mark). Today's slots are steps 0, 2, 4, 6 from the current
     * hour; a later day's start at the step after 06:00 of the next day, labelled from 07:00.
     */
    private void assertSlots(String city, int day, long before) {
        List<String> shown = slots();
        List<String> early = expected(city, day, before);
        // The shown slots pass if they match the schedule for either end of the fetch window. A
        // 3-hour mark or an hour boundary may fall between `before` and now.
        assertTrue(shown + " <> " + early, shown.equals(early) || shown.equals(expected(city, day, System.currentTimeMillis())));
    }

    private List<String> expected(String city, int day, long fetched) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(fetched);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // For a later day, fetched at 14:xx: (30 - 14) / 3 = 5, plus 1 gives step 6; each further
        // day adds 8 steps of 3 hours.
        int step = day == 0 ? 0 : (30 - hour) / 3 + 1 + 8 * (day - 1);
        int from = day == 0 ? hour : 7;
        List<String> texts = new ArrayList<>();
        for (int z = 0; z < 4; z++) {
            // Today at 22:00 gives hours 22, 4, 10, 16. A later day gives 7, 13, 19, 1, so its
            // labels run Утром, Днем, Вечером, Ночью.
            int h = (from + 6 * z) % 24;
            // Slot z reads the sample (step + 2z) three-hour steps after the first forecast time,
            // so the slots are 6 hours apart.
            WeatherStandIn.Sample s = standIn.server().weather().sample(city,
                    WeatherStandIn.firstForecastTime(fetched) + (step + 2 * z) * 3 * 3600L);
            texts.add(h < 6 ? "Ночью" : h < 12 ? "Утром" : h < 18 ? "Днем" : "Вечером");
            // Narrowed to float before formatting, so the expected text is built from the
            // float-precision value, not the full double.
            texts.add(App.current.getString(R.string.temp_template, (double) (float) s.temp));
            texts.add(App.current.getString(R.string.wind_template, (double) (float) s.wind));
        }
        return texts;
    }
}
