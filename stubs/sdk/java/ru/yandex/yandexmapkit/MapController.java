// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Holds the map's centre, its span and its overlays. Moves take effect at once, without animation.
 */
public class MapController {

    private final MapView mapView;
    private final OverlayManager overlayManager;
    private final List<OnMapListener> mapListeners = new ArrayList<OnMapListener>();
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private double spanLat;
    private double spanLon;

    MapController(MapView mapView) {
        this.mapView = mapView;
        this.overlayManager = new OverlayManager(this);
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    public void setPositionAnimationTo(GeoPoint geoPoint) {
        mapCenter = geoPoint;
        mapView.invalidate();
    }

    public void setZoomToSpan(double spanLat, double spanLon) {
        this.spanLat = spanLat;
        this.spanLon = spanLon;
        mapView.invalidate();
    }

    public void addMapListener(OnMapListener listener) {
        mapListeners.add(listener);
    }

    public void removeMapListener(OnMapListener listener) {
        mapListeners.remove(listener);
    }

    void notifyMapListeners(MapEvent mapEvent) {
        for (OnMapListener listener : new ArrayList<OnMapListener>(mapListeners)) {
            listener.onMapActionEvent(mapEvent);
        }
    }
}
