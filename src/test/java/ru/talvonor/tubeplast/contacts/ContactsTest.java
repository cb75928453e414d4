/*
 * Checks the contacts, map and company screens through the UI. openContacts starts the app and
 * taps the drawer item. page moves the pager and finds that page's fragment by the tag that
 * FragmentPagerAdapter gives it ("android:switcher:<pager id>:<position>"); that fragment's root
 * view is the contact ListView. clickRow presses a row button picked by its label. The tests then
 * read started intents from Robolectric's shadow of the application, the messages shown, the map's
 * overlays and the company page's asset.
 */
package ru.talvonor.tubeplast.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.navigation.NavigationTest;
import ru.talvonor.tubeplast.presentation.fragments.CompanyFragment;
import ru.talvonor.tubeplast.presentation.fragments.ContactsFragment;
import ru.talvonor.tubeplast.presentation.fragments.MapFragment;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

public class ContactsTest extends AppTestCase {

    private ViewPager openContacts() {
        startApp();
        activity().findViewById(R.id.nav_contacts).performClick();
        idle(500);
        return view(ViewPager.class, R.id.contacts_pager);
    }

    /** The contact list of the given pager page, brought on screen. */
    private ListView page(ViewPager pager, int position) {
        // Passing false switches pages without a scroll animation. The idle lets the child
        // fragment create its view.
        pager.setCurrentItem(position, false);
        idle(300);
        // The cast relies on the page fragment's root view being the ListView itself.
        return (ListView) activeFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contacts_pager + ":" + position).getView();
    }

    /** Clicks the row's button labelled with the given text. */
    private void clickRow(ListView list, int row, int label) {
        // Index 4 is the row's child that holds its buttons, so the row layout must keep that
        // order. getChildAt only reaches rows the list has laid out.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(4);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Every button with the label is clicked. If none matches, nothing happens here and
            // only the later assertions fail.
            if (App.current.getString(label).equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        idle(300);
    }

    @Test
    public void contactsShowOnePagePerGroupWithTheirContacts() {
        ViewPager pager = openContacts();
        // Three contact groups give three pager pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(activity().getFloatingActionButton().isHidden());

        ListView sales = page(pager, 0);
        assertEquals(2, sales.getAdapter().getCount());
        // Texts are collected in view order. Only the first four are compared, joined by
        // List.toString.
        assertEquals("[Продажи, Казань, г. Казань, ул. Производственная, 12, +7 (843) 200-00-01, +7 (843) 200-00-02, "
                + "sales@tubeplast.example]", texts(sales.getChildAt(0), new ArrayList<String>()).subList(0, 4).toString());
        assertEquals("Завод в Екатеринбурге", texts(page(pager, 1).getChildAt(0), new ArrayList<String>()).get(0));
        ListView accounts = page(pager, 2);
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals("Бухгалтерия", texts(accounts.getChildAt(0), new ArrayList<String>()).get(0));
    }

    @Test
    public void callDialsTheFirstNumberAndMailWritesToAllAddresses() {
        ListView sales = page(openContacts(), 0);

        // The row shows two numbers, but the tel URI carries only the first.
        clickRow(sales, 0, R.string.contacts_call);
        Intent call = shadowOf(App.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("+7 (843) 200-00-01", call.getData().getSchemeSpecificPart());

        clickRow(sales, 1, R.string.contacts_send_mail);
        Intent mail = shadowOf(App.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // All of the second row's addresses go into one mailto URI, separated by ", ".
        assertEquals("mailto:msk@tubeplast.example, order@tubeplast.example", mail.getData().toString());
        assertTrue(messages.isEmpty());

        // A device with no dialler or mail app.
        shadowOf(App.current).checkActivities(true);
        clickRow(sales, 0, R.string.contacts_call);
        assertTrue(messageShown(R.string.contacts_call_error));
        clickRow(sales, 1, R.string.contacts_send_mail);
        assertTrue(messageShown(R.string.contacts_send_mail_error_no_activity));
    }

    @Test
    public void showOnMapOpensTheFactoryMapWithNetworkOnly() {
        ViewPager pager = openContacts();
        clickRow(page(pager, 2), 0, R.string.contacts_show_on_map);
        // The map button on the accounts row leaves the screen as it is and shows no message.
        assertTrue(activeFragment() instanceof ContactsFragment);
        assertTrue(messages.isEmpty());

        setNetwork(false);
        ListView sales = page(pager, 0);
        clickRow(sales, 0, R.string.contacts_show_on_map);
        // Without network the map is refused with a message, and the contacts screen stays.
        assertTrue(messageShown(R.string.map_unavailable));
        assertTrue(activeFragment() instanceof ContactsFragment);

        setNetwork(true);
        clickRow(sales, 1, R.string.contacts_show_on_map);
        assertTrue(activeFragment() instanceof MapFragment);
        // The map screen is titled with the contact's name.
        assertEquals("Завод в Подольске", ((TextView) activity().getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_title)).getText().toString());
        MapController map = view(MapView.class, R.id.map_map).getMapController();
        List<Overlay> overlays = map.getOverlayManager().getOverlays();
        // There are two overlays: the own-location one first, then one layer holding the single
        // contact marker.
        assertEquals(2, overlays.size());
        assertTrue(overlays.get(0) instanceof MyLocationOverlay);
        List<OverlayItem> markers = overlays.get(1).getOverlayItems();
        assertEquals(1, markers.size());
        assertEquals(55.4312, markers.get(0).getGeoPoint().getLat(), 1e-9);
        assertEquals(37.5447, markers.get(0).getGeoPoint().getLon(), 1e-9);
        assertEquals("Завод в Подольске", markers.get(0).getBalloonItem().getText());

        // After a little over a second the map has been centred on the marker.
        idle(1100);
        assertEquals(55.4312, map.getMapCenter().getLat(), 1e-9);
        assertEquals(37.5447, map.getMapCenter().getLon(), 1e-9);

        NavigationTest.pressHome(activity());
        idle(300);
        assertTrue(activeFragment() instanceof ContactsFragment);
        // Back on contacts, the first page again lists its two rows.
        assertEquals(2, page(view(ViewPager.class, R.id.contacts_pager), 0).getChildCount());
    }

    @Test
    public void companyScreenShowsTheBundledPage() throws Exception {
        startApp();
        activity().findViewById(R.id.nav_company).performClick();
        idle(300);
        assertTrue(activeFragment() instanceof CompanyFragment);
        WebView page = view(WebView.class, R.id.company_web_container);
        // The page is loaded from the app's assets by URL. The asset is then read to check that it
        // runs to its closing html tag.
        assertEquals("file:///android_asset/company.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = App.current.getAssets().open("company.htm")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("</html>"));
        }
    }
}
