// Stand-in for Yandex MapKit (ru.yandex.yandexmapkit), which no registry serves here: the members
// the app calls, keeping the map's state (overlays, items, centre, span) without drawing tiles or
// reaching any server. Not the real library.
package ru.yandex.yandexmapkit.utils;

/**
 * A point in degrees of latitude and longitude.
 */
public class GeoPoint {

    private final double lat;
    private final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
