// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ru.yandex.yandexmapkit.map.MapEvent;

/**
 * The map as a plain view that owns one MapController. Dragging it raises the scroll messages to
 * the controller's listeners.
 */
public class MapView extends View {

    private final MapController mapController;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapController = new MapController(this);
    }

    public MapController getMapController() {
        return mapController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapController.notifyMapListeners(new MapEvent(MapEvent.MSG_SCROLL_BEGIN));
                return true;
            case MotionEvent.ACTION_MOVE:
                mapController.notifyMapListeners(new MapEvent(MapEvent.MSG_SCROLL_MOVE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mapController.notifyMapListeners(new MapEvent(MapEvent.MSG_SCROLL_END));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
