/*
 * Describes one production site with its coordinates and a diameter-to-productivity map that
 * starts empty and is filled by callers. Because identity is the id alone, sites with equal ids
 * collapse to one key in maps and sets even when their names or maps differ.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A production site. Equality and hash depend on id only.
 */
public class Factory implements Serializable {
    private long id;
    private String name;
    private double longitude;
    private double latitude;
    /**
     * Productivity by tube diameter.
     */
    private Map<Integer, Double> production = new HashMap<>();

    public Factory(long id, String name, double longitude, double latitude) {
        this.id = id;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the live map itself, so callers change it in place.
     */
    public Map<Integer, Double> getProduction() {
        return production;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Factory factory = (Factory) o;

        return id == factory.id;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32-bit halves of the id, so id 2^32 gives 1.
        return (int) (id ^ (id >>> 32));
    }
}
