// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * A marker: its point, its icon and the balloon shown for it.
 */
public class OverlayItem {

    private final GeoPoint geoPoint;
    private Drawable drawable;
    private BalloonItem balloonItem;

    public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
        this.geoPoint = geoPoint;
        this.drawable = drawable;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public BalloonItem getBalloonItem() {
        return balloonItem;
    }

    public void setBalloonItem(BalloonItem balloonItem) {
        this.balloonItem = balloonItem;
    }
}
