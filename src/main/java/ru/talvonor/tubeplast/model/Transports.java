/*
 * Holds one transport option by id, name, icon and description, plus two Integer-keyed maps of
 * ITransport entries that callers fill through the getters. Equality and hashing use only the id,
 * so two instances with the same id count as one in sets and map keys.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Transports implements Serializable {

    private Map<Integer, ITransport> tubeTransports = new HashMap<>();
    private Map<Integer, ITransport> tierTransports = new HashMap<>();

    private int id;

    private String name;

    private String icon;

    private String description;

    public Transports(int id, String name, String icon, String description) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live map field itself, so entries the caller puts here change this object.
     */
    public Map<Integer, ITransport> getTubeTransports() {
        return tubeTransports;
    }

    public Map<Integer, ITransport> getTierTransports() {
        return tierTransports;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Transports that = (Transports) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
