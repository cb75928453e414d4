/*
 * Catalogue item with display fields and a list of measure options, compared and hashed by id
 * alone.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Item implements Serializable {

    private long id;
    private String name;
    private String icon;
    private String comment;
    private String description;
    private String measureUnit;
    private List<String> measures = new ArrayList<>();

    /**
     * Non-empty sizes replace the measures list with a fixed-size Arrays.asList view, on which add
     * throws UnsupportedOperationException. With no sizes the default growable ArrayList is kept,
     * which is what lets AppModel append measures.
     */
    public Item(long id, String name, String icon, String description, String comment, String measureUnit, String... sizes) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.comment = comment;
        this.description = description;
        this.measureUnit = measureUnit;
        if (sizes != null) {
            if (sizes.length > 0) {
                measures = Arrays.asList(sizes);
            }
        }
    }

    public long getId() {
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

    public String getMeasureUnit() {
        return measureUnit;
    }

    public List<String> getMeasures() {
        return measures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        // Only the id decides equality, so two items with the same id but different names are
        // equal.
        if (id != item.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its two halves, consistent with equals using
        // only the id.
        return (int) (id ^ (id >>> 32));
    }

    public String getComment() {
        return comment;
    }
}
