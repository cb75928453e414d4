// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

/**
 * A layer of markers.
 */
public class Overlay {

    private final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

    public Overlay(MapController mapController) {
    }

    public void addOverlayItem(OverlayItem item) {
        overlayItems.add(item);
    }

    public List<OverlayItem> getOverlayItems() {
        return new ArrayList<OverlayItem>(overlayItems);
    }
}
