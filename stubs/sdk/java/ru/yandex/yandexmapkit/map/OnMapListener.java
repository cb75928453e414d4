// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit.map;

public interface OnMapListener {

    void onMapActionEvent(MapEvent mapEvent);
}
