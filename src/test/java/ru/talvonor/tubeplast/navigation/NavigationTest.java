/*
 * Checks how the main activity moves between screens: drawer items, the action bar's home button,
 * the back key, the search bar and the floating chat button. pressHome is public and static, so
 * ContactsTest uses it too. It clicks the appcompat toolbar's image button, which serves as home.
 * drawFrame draws the window into a bitmap between idles so that drawer slides advance, and
 * clickNav follows each drawer click with one. Tests read the active fragment and the title
 * through AppTestCase.
 */
package ru.talvonor.tubeplast.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.MainActivity;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.ChatFragment;
import ru.talvonor.tubeplast.presentation.fragments.CompanyFragment;
import ru.talvonor.tubeplast.presentation.fragments.ContactsFragment;
import ru.talvonor.tubeplast.presentation.fragments.ItemListFragment;
import ru.talvonor.tubeplast.presentation.fragments.SettingsFragment;
import ru.talvonor.tubeplast.presentation.fragments.TubeFragment;
import ru.talvonor.tubeplast.presentation.fragments.WelcomeFragment;

public class NavigationTest extends AppTestCase {

    /** Presses the home button of the action bar (the toolbar's navigation button). */
    public static void pressHome(Activity activity) {
        // The toolbar is found by appcompat's action_bar id, and its home button is found by type.
        Toolbar toolbar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked, so any other image button on the toolbar would
            // be pressed too.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Draws one frame of the window, as the device would, so running slides move on. */
    private void drawFrame() {
        idle(500);
        View decor = activity().getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height, so the window
        // must already be laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(100);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity().findViewById(R.id.drawer_layout);
    }

    private void clickNav(int id) {
        activity().findViewById(id).performClick();
        drawFrame();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndHomeOpensTheDrawer() {
        startApp();
        // Each row holds a drawer item id, the fragment class it must open, and the expected title
        // string. The title is null for the chat, where no title is checked.
        Object[][] items = {
                {R.id.nav_company, CompanyFragment.class, R.string.company_info_title},
                {R.id.nav_contacts, ContactsFragment.class, R.string.contacts_title},
                {R.id.nav_settings, SettingsFragment.class, R.string.settings_title},
                {R.id.nav_chat, ChatFragment.class, null},
                {R.id.nav_catalog, CatalogFragment.class, R.string.catalog_title},
        };
        // Each round starts from the screen the previous round opened, so home must open the
        // drawer on every top-level screen. The rounds end on the catalogue.
        for (Object[] item : items) {
            pressHome(activity());
            drawFrame();
            assertTrue("home opens the drawer on " + activeFragment(), drawer().isDrawerOpen(GravityCompat.START));

            clickNav((Integer) item[0]);
            assertEquals(item[1], activeFragment().getClass());
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
            if (item[2] != null) {
                assertEquals(App.current.getString((Integer) item[2]), title());
            }
        }

        // The exit item finishes the activity.
        clickNav(R.id.nav_exit);
        assertTrue(activity().isFinishing());
    }

    @Test
    public void homeGoesBackOnNestedScreens() {
        startApp();
        // The tube screen sits under the catalogue, so home here goes back instead of opening the
        // drawer.
        view(R.id.catalog_gas).performClick();
        idle(300);
        assertTrue(activeFragment() instanceof TubeFragment);
        pressHome(activity());
        idle(300);
        assertTrue(activeFragment() instanceof CatalogFragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));

        ListView categories = firstOf(activeFragment().getView(), ListView.class);
        // The first category opens the item list, where home again goes back without finishing the
        // activity.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        idle(300);
        assertTrue(activeFragment() instanceof ItemListFragment);
        pressHome(activity());
        idle(300);
        assertTrue(activeFragment() instanceof CatalogFragment);
        assertFalse(activity().isFinishing());
    }

    @Test
    public void backPopsScreensAndFinishesFromTheFirstOne() {
        startApp();
        clickNav(R.id.nav_company);
        // The first back press pops company to the catalogue. A second back on the first screen
        // finishes the activity.
        activity().onBackPressed();
        idle(300);
        assertTrue(activeFragment() instanceof CatalogFragment);
        assertEquals(App.current.getString(R.string.catalog_title), title());
        assertFalse(activity().isFinishing());

        activity().onBackPressed();
        assertTrue(activity().isFinishing());
    }

    @Test
    public void searchButtonShowsOnlyOnScreensWithSearch() {
        startApp();
        View bar = activity().getSupportActionBar().getCustomView();
        // The search button swaps the main layout for the search layout, and the close button
        // swaps them back.
        bar.findViewById(R.id.actionbar_search_button).performClick();
        assertEquals(View.GONE, bar.findViewById(R.id.actionbar_main_layout).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.actionbar_search_layout).getVisibility());
        bar.findViewById(R.id.actionbar_search_close_button).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.actionbar_main_layout).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.actionbar_search_layout).getVisibility());

        bar.findViewById(R.id.actionbar_search_button).performClick();
        ((TextView) bar.findViewById(R.id.actionbar_search_text)).setText("муфта");
        clickNav(R.id.nav_company);
        assertEquals(View.GONE, bar.findViewById(R.id.actionbar_search_button).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.actionbar_main_layout).getVisibility());
        assertEquals("", ((TextView) bar.findViewById(R.id.actionbar_search_text)).getText().toString());
    }

    @Test
    public void floatingButtonHiddenOnWelcomeOpensTheChatOnlyWithNetwork() {
        // Built directly so the test sees the activity from its first screen, the welcome
        // fragment. While it shows, the drawer is locked and the floating button is hidden.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(GravityCompat.START));
        assertTrue(activity().getFloatingActionButton().isHidden());
        // Once WelcomeFragment.GOTO_NEXT_DELAY has passed, plus a margin, the app moves on: the
        // drawer unlocks, the button shows and the action bar is visible.
        idle(WelcomeFragment.GOTO_NEXT_DELAY + 100);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));
        assertFalse(activity().getFloatingActionButton().isHidden());
        assertEquals(View.VISIBLE, activity().findViewById(android.support.v7.appcompat.R.id.action_bar_container).getVisibility());

        // Without network, both the floating button and the drawer's chat item show the same
        // message and stay on the catalogue.
        setNetwork(false);
        activity().getFloatingActionButton().performClick();
        idle(300);
        assertTrue(messageShown(R.string.chat_unavailable));
        assertTrue(activeFragment() instanceof CatalogFragment);
        // The message also appears on screen as a shown TextView.
        assertTrue(textView(activity().getWindow().getDecorView(), R.string.chat_unavailable).isShown());
        // Cleared so the next check can only pass on a fresh message.
        messages.clear();
        clickNav(R.id.nav_chat);
        assertTrue(messageShown(R.string.chat_unavailable));
        assertTrue(activeFragment() instanceof CatalogFragment);

        setNetwork(true);
        activity().getFloatingActionButton().performClick();
        idle(300);
        assertTrue(activeFragment() instanceof ChatFragment);
    }
}
