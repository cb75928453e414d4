/*
 * Checks the catalogue's dollar and euro block against rates from standIn.server().cbr() for
 * today's date. The block is shown once rates load and stays hidden while requests to
 * CbrStandIn.HOST fail. A connectivity broadcast leads to a new request. Both tests end in
 * assertRatesOfToday, which builds the expected texts with the dollar and euro string templates.
 */
package ru.talvonor.tubeplast.weather;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.time.LocalDate;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.stubs.CbrStandIn;

public class ExchangeRatesTest extends AppTestCase {

    @Test
    public void catalogueShowsTodaysDollarAndEuroRates() {
        startApp();
        waitFor("the rates", () -> view(R.id.catalog_exchange).getVisibility() == View.VISIBLE);
        assertRatesOfToday();
    }

    @Test
    public void failedRatesStayHiddenAndAreRequestedAgainWhenTheNetworkReturns() {
        standIn.server().setFailing(CbrStandIn.HOST, true);
        startApp();
        drainWorker();
        // After the drain the failed request has finished, and the block must still be hidden.
        assertEquals(View.GONE, view(R.id.catalog_exchange).getVisibility());

        standIn.server().setFailing(CbrStandIn.HOST, false);
        connectivityChanges(true);
        waitFor("the rates", () -> view(R.id.catalog_exchange).getVisibility() == View.VISIBLE);
        assertRatesOfToday();
    }

    /**
     * Both rates are looked up for LocalDate.now(), so the expected and the shown texts rely on
     * the same calendar day.
     */
    private void assertRatesOfToday() {
        CbrStandIn cbr = standIn.server().cbr();
        assertEquals(App.current.getString(R.string.dollar_template, cbr.rate("USD", LocalDate.now())),
                text(R.id.catalog_exchange_dollar));
        assertEquals(App.current.getString(R.string.euro_template, cbr.rate("EUR", LocalDate.now())),
                text(R.id.catalog_exchange_euro));
    }
}
