/*
 * Named group of Tube entries identified by a long id, whose tube list starts empty and is filled
 * through getTubes(); equality uses only the id.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TubeCategory implements Serializable {
    private String name;
    private List<Tube> tubes = new ArrayList<>();
    private long id;

    public TubeCategory(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Tube> getTubes() {
        return tubes;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TubeCategory that = (TubeCategory) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, e.g. id 4294967301
        // (high 1, low 5) gives 5 ^ 1 = 4.
        return (int) (id ^ (id >>> 32));
    }
}
