/*
 * Checks the catalogue's promotions block against the promotions that AppServerStandIn serves:
 * paging with the arrows, opening the detail screen, a start without network and a failing server.
 * waitForPromotions polls until the block is visible and its pager holds one page per promotion.
 * card then finds a page by matching the promotion's name in the page's description view. It
 * searches only the pages the pager currently holds as children, so a page not yet created throws
 * AssertionError.
 */
package ru.talvonor.tubeplast.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.PromotionDetailFragment;
import ru.talvonor.tubeplast.stubs.AppServerStandIn;
import ru.talvonor.tubeplast.stubs.AppServerStandIn.Promo;

public class PromotionsTest extends AppTestCase {

    @Test
    public void catalogueShowsPromotionsPagesWithArrowsAndOpensDetail() {
        List<Promo> promos = standIn.server().appServer().promotions();
        // With three promotions, the first, a middle and the last page all occur, each with its
        // own arrow state.
        assertEquals(3, promos.size());
        startApp();
        ViewPager pager = waitForPromotions();
        assertEquals(0, pager.getCurrentItem());
        // The first page hides the left arrow, the middle page shows both, and the last page hides
        // the right arrow.
        assertArrows(card(pager, promos.get(0)), View.GONE, View.VISIBLE);

        card(pager, promos.get(0)).findViewById(R.id.promotion_goto_right).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertArrows(card(pager, promos.get(1)), View.VISIBLE, View.VISIBLE);
        card(pager, promos.get(1)).findViewById(R.id.promotion_goto_right).performClick();
        idle(500);
        assertEquals(2, pager.getCurrentItem());
        assertArrows(card(pager, promos.get(2)), View.VISIBLE, View.GONE);
        card(pager, promos.get(2)).findViewById(R.id.promotion_goto_left).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());

        Promo p = promos.get(1);
        // Tapping the image opens the detail screen with the name, text and end date.
        card(pager, p).findViewById(R.id.promotion_image).performClick();
        idle(500);
        assertTrue(activeFragment() instanceof PromotionDetailFragment);
        List<String> texts = texts(activeFragment().getView(), new ArrayList<String>());
        assertTrue(texts.contains(p.name));
        assertTrue(texts.contains(p.text));
        assertTrue(texts.contains(p.endDate));
        final ImageView image = view(ImageView.class, R.id.promotion_image);
        // The image loads asynchronously, so the test polls for its drawable.
        waitFor("the promotion image", () -> image.getDrawable() != null);

        activity().onBackPressed();
        idle(500);
        assertTrue(activeFragment() instanceof CatalogFragment);
        // After going back, the test waits for the block again before looking for the first page.
        assertNotNull(card(waitForPromotions(), promos.get(0)));
    }

    @Test
    public void withNoNetworkAtStartTheBlockStaysHiddenAndLoadsWhenTheNetworkReturns() {
        setNetwork(false);
        startApp();
        // Lets background work finish, so the hidden block and the missing promo request reflect a
        // finished start.
        drainWorker();
        assertEquals(View.GONE, block().getVisibility());
        assertFalse(standIn.server().requests().contains("GET http://" + AppServerStandIn.HOST + "/api/promo.json?id=0"));

        // A connectivity change alone is enough to load the block.
        connectivityChanges(true);
        assertNotNull(card(waitForPromotions(), standIn.server().appServer().promotions().get(0)));
    }

    @Test
    public void serverFailureShowsTheErrorAndKeepsTheBlockHidden() {
        // The load fails against the failing host. The test waits for an ERROR message that
        // mentions 503.
        standIn.server().setFailing(AppServerStandIn.HOST, true);
        startApp();
        waitFor("the error message", () -> {
            // Read under the list's lock, since other threads may add messages while the test
            // polls.
            synchronized (messages) {
                for (MessageShowRequest m : messages) {
                    if (m.getType() == MessageShowRequest.MessageType.ERROR && m.getMessage().contains("503")) {
                        return true;
                    }
                }
            }
            return false;
        });
        idle(100);
        assertEquals(View.GONE, block().getVisibility());
        // The model holds no promotions after the failure.
        assertNull(App.current.getModel().getPromotions());
    }

    private View block() {
        return view(R.id.catalog_promotions_layout);
    }

    /** Waits until the block shows and its pager holds a page for every promotion. */
    private ViewPager waitForPromotions() {
        final int count = standIn.server().appServer().promotionCount();
        waitFor("the promotions", () -> {
            ViewPager pager = (ViewPager) block().findViewById(R.id.promotions_flipper);
            // The pager can be missing or have no adapter before loading, so both are checked
            // before the page count.
            return block().getVisibility() == View.VISIBLE && pager != null && pager.getAdapter() != null
                    && pager.getAdapter().getCount() == count;
        });
        return (ViewPager) block().findViewById(R.id.promotions_flipper);
    }

    /** The pager's page that shows the promotion. */
    private View card(ViewPager pager, Promo promo) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.promotion_description);
            if (name != null && promo.name.equals(name.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page shows " + promo.name);
    }

    private void assertArrows(View card, int left, int right) {
        assertEquals(left, card.findViewById(R.id.promotion_goto_left).getVisibility());
        assertEquals(right, card.findViewById(R.id.promotion_goto_right).getVisibility());
    }
}
