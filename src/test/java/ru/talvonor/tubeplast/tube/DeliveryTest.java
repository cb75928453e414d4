/*
 * Covers the delivery part of the tube screen: route calculation through the map page, pricing
 * with the server's delivery speed and cost, failed routes, and the factory markers on the map
 * view. A calculation runs from the button click, which loads a buildRoute script into the
 * WebView. The page helper then calls routeBuilded or error on the bridge, and the screen settles
 * after an idle. The calculate button switches between its calculate and cancel labels. The
 * address field stays disabled until mapInited, and the factory spinner stays disabled while a
 * route is pending. Markers are read from the map controller's overlays, and the active one is
 * told apart by the drawable resource it was created from.
 */
package ru.talvonor.tubeplast.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.model.Factory;
import ru.talvonor.tubeplast.stubs.AppServerStandIn;
import ru.talvonor.tubeplast.viewmodel.DeliveryViewModel;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

/**
 * The tube screen's delivery part. Robolectric runs no JavaScript, so the map page's part is
 * played by calling the bridge object the fragment hands to the WebView, from another thread as
 * the JavaScript bridge does.
 */
public class DeliveryTest extends AppTestCase {

    /**
     * Inserted into the buildRoute script without escaping, so its text appears as is in the
     * expected URL.
     */
    private static final String ADDRESS = "Москва, Тверская 1";

    @Test
    public void routeFromTheFactoryIsPricedWithTheServerSettings() {
        openTubeScreen();
        // Before mapInited the address cannot be typed, and the button shows the cancel label.
        assertFalse(view(EditText.class, R.id.delivery_address).isEnabled());
        assertEquals(App.current.getString(R.string.delivery_cancel), text(R.id.delivery_calculate));
        assertTrue(shadowOf(view(WebView.class, R.id.delivery_web_container)).getLastLoadedUrl().endsWith("/map_api.html"));

        page(DeliveryViewModel::mapInited);
        assertTrue(view(EditText.class, R.id.delivery_address).isEnabled());
        view(EditText.class, R.id.delivery_address).setText(ADDRESS);
        view(View.class, R.id.delivery_calculate).performClick();
        idle(100);
        // The coordinates are those of the factory selected by default; the try/catch wrapper
        // passes page errors back through the bridge's error method.
        assertEquals("javascript:try{buildRoute(55.8304,49.0661,'" + ADDRESS + "')}catch(error){Android.error(error.message);}",
                lastScript());
        assertEquals(App.current.getString(R.string.delivery_cancel), text(R.id.delivery_calculate));

        // 123400 comes out as 123.4 in every expected text, a factor of 1000. Time is then 123.4 /
        // speed and cost is 123.4 * cost.
        page(m -> m.routeBuilded(123400));
        double speed = standIn.server().appServer().deliverySpeed();
        double cost = standIn.server().appServer().deliveryCost();
        // Pricing must have fetched the settings from the server for the texts below to use its
        // speed and cost.
        assertTrue(standIn.server().requests().contains("GET http://" + AppServerStandIn.HOST + "/api/getsettings.json"));
        assertEquals(App.current.getString(R.string.tube_delivery_time_template, 123.4 / speed, 123.4), text(R.id.delivery_info));
        assertEquals(App.current.getString(R.string.tube_delivery_cost_template, 123.4 * cost), text(R.id.delivery_cost));
        assertTrue(messageShown(App.current.getString(R.string.delivery_route_length, 123.4)));
        // Once the result is in, the button goes back from cancel to calculate.
        assertEquals(App.current.getString(R.string.delivery_calculate), text(R.id.delivery_calculate));
    }

    @Test
    public void anotherFactoryRoutesAgainAndAnotherLoadDropsThePrice() {
        openTubeScreen();
        page(DeliveryViewModel::mapInited);
        view(EditText.class, R.id.delivery_address).setText(ADDRESS);
        view(View.class, R.id.delivery_calculate).performClick();
        // This first route completes and gives a price, which the train click further down must
        // clear.
        page(m -> m.routeBuilded(10000));

        view(Spinner.class, R.id.delivery_factory).setSelection(1);
        idle(100);
        // Picking another factory starts a new route from the second factory's coordinates without
        // another click, and locks the spinner until it ends.
        assertTrue(lastScript().startsWith("javascript:try{buildRoute(55.4312,37.5447,'"));
        assertFalse(view(Spinner.class, R.id.delivery_factory).isEnabled());
        // the button cancels the running calculation
        view(View.class, R.id.delivery_calculate).performClick();
        idle(100);
        assertTrue(view(Spinner.class, R.id.delivery_factory).isEnabled());

        // Changing the transport drops the earlier price: the cost text empties and the result
        // block hides.
        view(View.class, R.id.tube_train).performClick();
        idle(100);
        assertEquals("", text(R.id.delivery_cost));
        assertEquals(View.GONE, view(View.class, R.id.delivery_result).getVisibility());
    }

    @Test
    public void failedRoutesEndTheCalculationWithoutAPrice() {
        openTubeScreen();
        page(DeliveryViewModel::mapInited);
        String mapPage = lastScript();
        view(View.class, R.id.delivery_calculate).performClick();
        idle(100);
        // With an empty address the click loads no script, so the last URL is still the one from
        // before.
        assertEquals("no address, no route", mapPage, lastScript());

        view(EditText.class, R.id.delivery_address).setText(ADDRESS);
        view(View.class, R.id.delivery_calculate).performClick();
        page(m -> m.error("Маршрут не найден"));
        // The page's error text fills the delivery_route_error template shown as a message, and
        // the button returns to calculate.
        assertTrue(messageShown(App.current.getString(R.string.delivery_route_error, "Маршрут не найден")));
        assertEquals(App.current.getString(R.string.delivery_calculate), text(R.id.delivery_calculate));
        assertEquals(View.GONE, view(View.class, R.id.delivery_result).getVisibility());

        // With the server failing, a route that completes still ends without a price. Both
        // failures count as messages starting with the template's empty-argument text, giving 2.
        standIn.server().setFailing(AppServerStandIn.HOST, true);
        view(View.class, R.id.delivery_calculate).performClick();
        page(m -> m.routeBuilded(10000));
        String prefix = App.current.getString(R.string.delivery_route_error, "");
        synchronized (messages) {
            assertEquals(2, messages.stream().filter(m -> m.getMessage().startsWith(prefix)).count());
        }
        assertEquals(App.current.getString(R.string.delivery_calculate), text(R.id.delivery_calculate));
        assertEquals("", text(R.id.delivery_cost));
    }

    @Test
    public void mapMarksEveryFactoryAndTheChosenOne() {
        openTubeScreen();
        page(DeliveryViewModel::mapInited);
        List<Factory> factories = App.current.getModel().getFactories();
        List<OverlayItem> markers = markers();
        assertEquals(factories.size(), markers.size());
        for (int i = 0; i < factories.size(); i++) {
            assertEquals(factories.get(i).getName(), markers.get(i).getBalloonItem().getText());
        }
        // The first factory's marker is the active one when the screen opens.
        assertEquals(0, activeMarker());
        // zoomed to the middle of the factories
        MapController map = view(MapView.class, R.id.delivery_map).getMapController();
        // The expected centre is the midpoint of these two coordinate pairs, compared with a 1e-9
        // tolerance for floating point.
        assertEquals((55.4312 + 56.8389) / 2, map.getMapCenter().getLat(), 1e-9);
        assertEquals((37.5447 + 60.6057) / 2, map.getMapCenter().getLon(), 1e-9);

        // the user leaves the app and comes back
        controller.pause().stop();
        controller.start().resume();
        idle(300);
        // After stop and start the markers must not be duplicated, and the active marker must
        // still match the spinner.
        assertEquals(factories.size(), markers().size());
        assertEquals(view(Spinner.class, R.id.delivery_factory).getSelectedItemPosition(), activeMarker());

        view(Spinner.class, R.id.delivery_factory).setSelection(2);
        idle(100);
        assertEquals(2, activeMarker());
    }

    private void openTubeScreen() {
        startApp();
        activeFragment().getView().findViewById(R.id.catalog_gas).performClick();
        idle(300);
    }

    /** Calls the page's bridge from a thread of its own, as the WebView's JavaScript does. */
    private void page(Consumer<DeliveryViewModel> call) {
        // The bridge is the object the WebView registered under the name "Android", cast to the
        // DeliveryViewModel it is expected to be.
        DeliveryViewModel bridge = (DeliveryViewModel) shadowOf(view(WebView.class, R.id.delivery_web_container))
                .getJavascriptInterface("Android");
        Thread thread = new Thread(() -> call.accept(bridge), "JavaBridge");
        thread.start();
        try {
            // join(10000) caps the wait at ten seconds; the idle after it lets work the bridge
            // posted to the main looper run before the caller's checks.
            thread.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(300);
    }

    private String lastScript() {
        return shadowOf(view(WebView.class, R.id.delivery_web_container)).getLastLoadedUrl();
    }

    private List<OverlayItem> markers() {
        List<OverlayItem> result = new ArrayList<>();
        // Collects items overlay by overlay in order, so indexes can be compared with the factory
        // list and spinner positions.
        for (Overlay overlay : view(MapView.class, R.id.delivery_map).getMapController().getOverlayManager().getOverlays()) {
            result.addAll(overlay.getOverlayItems());
        }
        return result;
    }

    /** Index of the single marker with the active icon. */
    private int activeMarker() {
        // Stays -1 when no marker has the active icon; a second active marker fails the assert
        // inside the loop.
        int result = -1;
        List<OverlayItem> markers = markers();
        for (int i = 0; i < markers.size(); i++) {
            if (shadowOf(markers.get(i).getDrawable()).getCreatedFromResId() == R.drawable.map_icon_active) {
                assertEquals("one active marker", -1, result);
                result = i;
            }
        }
        return result;
    }
}
