// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit.map;

/**
 * A map gesture message. MapView raises the scroll ones while it is dragged.
 */
public class MapEvent {

    public static final int MSG_SCROLL_BEGIN = 1;
    public static final int MSG_SCROLL_MOVE = 2;
    public static final int MSG_SCROLL_END = 3;

    private final int msg;

    public MapEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
