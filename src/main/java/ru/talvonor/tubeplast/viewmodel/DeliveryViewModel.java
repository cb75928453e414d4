/*
 * Drives a delivery-cost screen. It shows one map marker per factory, lets the user pick a factory
 * and enter an address, and asks a JavaScript page to build a route between the two.
 * setMapController must run first, because it stores the JavaScript bridge and the map controller,
 * builds the markers and selects the first factory. calculate sends buildRoute through the bridge,
 * and the page answers through mapInited, routeBuilded or error. Those answers arrive as
 * JavascriptInterface calls off the UI thread, so they post their state changes to the App
 * handler.
 */
package ru.talvonor.tubeplast.viewmodel;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Factory;
import ru.talvonor.tubeplast.model.ServerSettings;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.util.IJavascript;
import ru.talvonor.tubeplast.viewmodel.delivery.FactoryViewModel;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;

@SuppressWarnings("all")
@PresentationModel
public class DeliveryViewModel extends BaseViewModel {
    /**
     * Each Factory is presented through FactoryViewModel. setMapController takes element 0 of this
     * list, so the list must not be empty by then.
     */
    @ItemPresentationModel(FactoryViewModel.class)
    public List<Factory> getFactories() {
        return App.current.getModel().getFactories();
    }

    /**
     * True while a route is being built, and also once a result exists. Both names are declared so
     * a change to either refreshes this value.
     */
    @DependsOnStateOf({"calculationInProgress", "deliveryCalculated"})
    public boolean isShowResult() {
        return calculationInProgress || isDeliveryCalculated();
    }

    /**
     * One marker per factory. setMapController makes this map anew, setBalloonForFactory fills it
     * and setFactory uses it to swap icons. Being transient, these map and bridge objects are left
     * out of default serialization.
     */
    private transient HashMap<Factory, OverlayItem> balloons = new HashMap<Factory, OverlayItem>();


    /**
     * The bridge used by calculate to call buildRoute. It stays null until setMapController runs,
     * so calculate with a non-blank address must not be reached before that.
     */
    private transient IJavascript js;
    /**
     * Stored by setMapController. mapInited checks it for null before scheduling setZoomSpan.
     */
    private transient MapController mapController;
    /**
     * Holds every factory marker. setZoomSpan reads its items to fit the map.
     */
    private transient Overlay mOverlay;

    /**
     * Starts false and changes only through updateServiceAvailable.
     */
    private boolean serviceAvailable;

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /**
     * Re-reads network availability and fires only on an actual change, so repeated calls with an
     * unchanged network notify nothing.
     */
    public void updateServiceAvailable() {
        boolean nv = Helper.isNetworkAvailable(App.current);
        if (nv != serviceAvailable) {
            serviceAvailable = nv;
            getPresentationModelChangeSupport().firePropertyChange("serviceAvailable");
        }
    }

    private String address;

    /**
     * Starts true, so until mapInited clears it the button shows the cancel caption, isEnabled is
     * false and showResult is true.
     */
    private boolean calculationInProgress = true;

    /**
     * Fires unconditionally. Through the dependency map this also refreshes buttonText,
     * notCalculationInProgress and showResult.
     */
    public void setCalculationInProgress(boolean calculationInProgress) {
        this.calculationInProgress = calculationInProgress;
        getPresentationModelChangeSupport().firePropertyChange("calculationInProgress");
    }

    public boolean isCalculationInProgress() {
        return calculationInProgress;
    }

    /**
     * Called by the page when its map is ready. It switches the progress text from the
     * initialization message to the calculation message and clears the in-progress flag.
     * setZoomSpan is delayed 100 ms and runs only when a map controller has been set.
     */
    @JavascriptInterface
    public void mapInited() {
        App.current.getHandler().post(new Runnable() {
            @Override
            public void run() {
                setProgressText(App.current.getString(R.string.delivery_calculation_in_progress));
                setCalculationInProgress(false);
                if (mapController != null) {
                    App.current.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setZoomSpan();
                        }
                    }, 100);
                }
            }
        });
    }



    @DependsOnStateOf("calculationInProgress")
    public boolean isNotCalculationInProgress() {
        return !calculationInProgress;
    }

    /**
     * The initializer calls App.current, so the application object must exist before this view
     * model is constructed.
     */
    private String progressText = App.current.getString(R.string.delivery_initialization_in_progress);

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        getPresentationModelChangeSupport().firePropertyChange("progressText");
    }

    /**
     * The caption matches calculate's toggle: while a route is in progress, pressing the button
     * cancels it.
     */
    @DependsOnStateOf("calculationInProgress")
    public String getButtonText() {
        return calculationInProgress ? App.current.getString(R.string.delivery_cancel) : App.current.getString(R.string.delivery_calculate);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Fires only on a real change. When the old address is null, the field is set and fired even
     * if the new value is null too.
     */
    public void setAddress(String address) {
        if (this.address == null || !this.address.equals(address)) {
            this.address = address;
            getPresentationModelChangeSupport().firePropertyChange("address");
        }
    }

    /**
     * result is the route length in meters. km = result / 1000, time = km / speed and cost = km ×
     * the cost setting. For example, 25000 m with speed 50 and cost 40 gives km 25, time 0.5 and
     * cost 1000.
     */
    @JavascriptInterface
    public void routeBuilded(final double result) {
        try {
            ServerSettings settings = App.current.getTubePlastService().getSettings();
            final double km = result / 1000d;


            final double time = (km / settings.getSpeed());
            final double cost = km * settings.getCost();

            App.current.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The factory field is read when this runnable runs on the handler, not when
                    // the route was requested. routeLength is stored in meters, unconverted.
                    setDeliveryCalculation(new DeliveryCalculation(factory, result, cost, time));
                }
            });

            MessageShowRequest.showInfo(App.current.getString(R.string.delivery_route_length, result / 1000d));
        } catch (Exception e) {
            Log.e(DeliveryViewModel.class.getSimpleName(), "Route building error", e);
            MessageShowRequest.showError(App.current.getString(R.string.delivery_route_error, e.getMessage()));
        }
        // Runs on success and on failure alike. Because it is posted after the result runnable on
        // the same handler, the result is stored before the in-progress flag is cleared.
        App.current.getHandler().post(new Runnable() {
            @Override
            public void run() {
                setCalculationInProgress(false);
            }
        });


    }

    /**
     * Failure callback from the page. It shows the message and then clears the in-progress flag on
     * the handler thread, matching routeBuilded.
     */
    @JavascriptInterface
    public void error(String error) {
        Log.e(DeliveryViewModel.class.getSimpleName(), "Route building error: " + error);
        MessageShowRequest.showError(App.current.getString(R.string.delivery_route_error, error));
        App.current.getHandler().post(new Runnable() {
            @Override
            public void run() {
                setCalculationInProgress(false);
            }
        });
    }


    /**
     * Stores the bridge and controller and hides the my-location overlay. It then removes every
     * other overlay, so a repeated call does not stack markers, and rebuilds the marker map from
     * scratch. Selecting factory 0 runs setFactory, which does nothing if that factory is already
     * selected; the icons are still correct because setBalloonForFactory picked them from the
     * current factory.
     */
    public void setMapController(MapController mapController, IJavascript js) {
        this.js = js;
        this.mapController = mapController;
        MyLocationOverlay mlo = mapController.getOverlayManager().getMyLocation();
        mlo.setEnabled(false);
        for (Object o : mapController.getOverlayManager().getOverlays()) {
            if (o instanceof Overlay && !o.equals(mlo))
                mapController.getOverlayManager().removeOverlay((Overlay) o);
        }

        balloons = new HashMap<Factory, OverlayItem>();
        mOverlay = new Overlay(mapController);
        for (Factory factory : getFactories()) {
            setBalloonForFactory(mOverlay, factory);
        }

        // Добавляем слои на карту
        mapController.getOverlayManager().addOverlay(mOverlay);
        setFactory(getFactories().get(0));
        updateServiceAvailable();
    }

    /**
     * The marker gets the active icon when the factory equals the current selection, and its
     * balloon shows the factory name. Registering the marker in balloons lets setFactory swap its
     * icon later.
     */
    private void setBalloonForFactory(Overlay overlay, Factory factory) {
        // Позиция шарика
        GeoPoint kremlinPos = new GeoPoint(factory.getLatitude(), factory.getLongitude());

        // Добавляем на карту маркер, который показывает указанную позицию
        OverlayItem kremlin = new OverlayItem(kremlinPos, App.current.getResources().getDrawable(factory.equals(this.factory) ? R.drawable.map_icon_active : R.drawable.map_icon));

        // Добавляем шарик, который будет вызываться при клике на маркере
        BalloonItem balloonKremlin = new BalloonItem(App.current, kremlin.getGeoPoint());
        balloonKremlin.setText(factory.getName());
        kremlin.setBalloonItem(balloonKremlin);


        overlay.addOverlayItem(kremlin);
        balloons.put(factory, kremlin);
    }

    /**
     * Computes the bounding box of all marker points, then zooms to twice its size and centers on
     * its midpoint. For example, latitudes 55 and 56 with longitudes 37 and 39 give a span of 2 ×
     * 4 and a center of (55.5, 38).
     */
    private void setZoomSpan() {
        List<OverlayItem> list = mOverlay.getOverlayItems();
        double maxLon = Double.MIN_VALUE;
        double maxLat = Double.MIN_VALUE;
        double minLon = Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            GeoPoint geoPoint = list.get(i).getGeoPoint();
            double lat = geoPoint.getLat();
            double lon = geoPoint.getLon();
            maxLat = Math.max(lat, maxLat);
            minLat = Math.min(lat, minLat);
            maxLon = Math.max(lon, maxLon);
            minLon = Math.min(lon, minLon);
        }
        mapController.setZoomToSpan(((maxLat - minLat) * 2), ((maxLon - minLon) * 2));
        mapController.setPositionAnimationTo(new GeoPoint(((maxLat + minLat) / 2d), ((maxLon + minLon) / 2d)));

    }

    private Factory factory;

    public Factory getFactory() {
        return factory;
    }

    /**
     * Acts only when the factory differs from the current one. It fires the change, gives the
     * active icon to the matching marker and the plain icon to every other marker, and then calls
     * calculate. If a route is already in progress, that call cancels it instead of starting a new
     * one.
     */
    public void setFactory(Factory factory) {
        if (this.factory == null || !this.factory.equals(factory)) {
            this.factory = factory;
            getPresentationModelChangeSupport().firePropertyChange("factory");
            for (Map.Entry<Factory, OverlayItem> ent : balloons.entrySet()) {
                if (factory.equals(ent.getKey())) {
                    ent.getValue().setDrawable(App.current.getResources().getDrawable(R.drawable.map_icon_active));
                } else {
                    ent.getValue().setDrawable(App.current.getResources().getDrawable(R.drawable.map_icon));
                }
            }
            calculate();
        }
    }

    /**
     * The same value as isNotCalculationInProgress.
     */
    public boolean isEnabled() {
        return !calculationInProgress;
    }

    /**
     * Does nothing for a null or blank address. Otherwise it toggles: it either clears the
     * in-progress flag or sets it and sends the factory's coordinates and the address to the
     * page's buildRoute. The result comes back through routeBuilded or error.
     */
    public void calculate() {
        if (this.address != null && !this.address.trim().isEmpty()) {
            if (isCalculationInProgress()) {
                setCalculationInProgress(false);
            } else {
                setCalculationInProgress(true);
                js.callJavaScript("buildRoute", factory.getLatitude(), factory.getLongitude(), address);
            }
        }
    }

    /**
     * Null until the first route result is stored.
     */
    private DeliveryCalculation deliveryCalculation;

    public DeliveryCalculation getDeliveryCalculation() {
        return deliveryCalculation;
    }

    /**
     * Fires deliveryCalculated rather than deliveryCalculation. Through the dependency map this
     * refreshes deliveryInfo, deliveryCost and showResult.
     */
    public void setDeliveryCalculation(DeliveryCalculation deliveryCalculation) {
        if (!equals(this.deliveryCalculation, deliveryCalculation)) {
            this.deliveryCalculation = deliveryCalculation;
            getPresentationModelChangeSupport().firePropertyChange("deliveryCalculated");
        }
    }

    public boolean isDeliveryCalculated() {
        return deliveryCalculation != null;
    }

    @DependsOnStateOf("deliveryCalculated")
    public String getDeliveryInfo() {
        // Routes the stored meters through /1000 to show kilometers, next to the time. The empty
        // string stands for no result yet.
        return deliveryCalculation != null ? App.current.getString(R.string.tube_delivery_time_template, deliveryCalculation.getTime(), deliveryCalculation.getRouteLength() / 1000d) : "";
    }

    @DependsOnStateOf("deliveryCalculated")
    public String getDeliveryCost() {
        return deliveryCalculation != null ? App.current.getString(R.string.tube_delivery_cost_template, deliveryCalculation.getCost()) : "";
    }

    /**
     * The result of one route. All fields are set only in the constructor, and routeLength stays
     * in meters as passed by routeBuilded.
     */
    public static class DeliveryCalculation implements Serializable {
        public DeliveryCalculation(Factory factory, double routeLength, double cost, double time) {
            this.factory = factory;
            this.routeLength = routeLength;
            this.cost = cost;
            this.time = time;
        }

        private Factory factory;

        public Factory getFactory() {
            return factory;
        }

        private double routeLength;
        private double cost;
        private double time;

        public double getRouteLength() {
            return routeLength;
        }

        public double getCost() {
            return cost;
        }

        public double getTime() {
            return time;
        }
    }

    /**
     * Accumulates a bounding box through union. The starting bounds of 1000 and -1000 make the
     * first point set both the minimum and the maximum for any coordinate within ±1000. For
     * example, union(10,20) and union(30,40) give width 20, height 20 and center (20,30).
     */
    private class Rect {
        private double minX = 1000;
        private double maxX = -1000;
        private double minY = 1000;
        private double maxY = -1000;

        public GeoPoint center() {
            return new GeoPoint(minX + width() / 2, minY + height() / 2);
        }


        public double width() {
            return maxX - minX;
        }


        public double height() {
            return maxY - minY;
        }


        public void union(double x, double y) {
            if (x < minX)
                minX = x;
            if (x > maxX)
                maxX = x;
            if (y < minY)
                minY = y;
            if (y > maxY)
                maxY = y;
        }
    }

}
