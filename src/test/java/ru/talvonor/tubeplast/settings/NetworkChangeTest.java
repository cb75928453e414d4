/*
 * Checks that connectivity broadcasts turn into NetworkStateChangedEvent values in the order sent,
 * and that a catalogue started offline requests the forecast and promotion paths once connectivity
 * returns. The test class records each event it receives in onEvent.
 */
package ru.talvonor.tubeplast.settings;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;

public class NetworkChangeTest extends AppTestCase {

    /**
     * Availability flags in arrival order, compared as a whole list so both order and count
     * matter.
     */
    private final List<Boolean> events = new ArrayList<>();

    /**
     * Keeps only the isAvailable flag of each event; the first test compares the list with the two
     * broadcasts it sent.
     */
    public void onEvent(NetworkStateChangedEvent e) {
        events.add(e.isAvailable());
    }

    @Test
    public void connectivityBroadcastRaisesTheEvent() {
        connectivityChanges(false);
        connectivityChanges(true);

        assertEquals(Arrays.asList(false, true), events);
    }

    @Test
    public void catalogueLoadsWeatherAndPromotionsWhenTheNetworkReturns() {
        setNetwork(false);
        startApp();
        // Draining first means the zero counts cover all startup work done offline, not just work
        // that had not yet run.
        drainWorker();
        assertEquals(0, requestsTo("/data/2.5/forecast"));
        assertEquals(0, requestsTo("/api/promo.json"));

        connectivityChanges(true);
        waitFor("weather and promotions", () -> requestsTo("/data/2.5/forecast") > 0
                && requestsTo("/api/promo.json") > 0);
    }
}
