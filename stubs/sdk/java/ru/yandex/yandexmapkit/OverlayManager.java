// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

/**
 * The map's overlays, the built-in my-location overlay first.
 */
public class OverlayManager {

    private final MyLocationOverlay myLocation;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    OverlayManager(MapController mapController) {
        myLocation = new MyLocationOverlay(mapController);
        overlays.add(myLocation);
    }

    public MyLocationOverlay getMyLocation() {
        return myLocation;
    }

    /**
     * A copy, so callers may remove overlays while going through it.
     */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }
}
