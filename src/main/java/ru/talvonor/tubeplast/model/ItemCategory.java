/*
 * Catalogue category identified by id, with a name, an icon and a mutable list of items that
 * AppModel fills after construction.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemCategory implements Serializable{

    private long id;
    private String name;
    private String icon;

    private List<Item> items = new ArrayList<>();

    public ItemCategory(long id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemCategory category = (ItemCategory) o;

        // Equality and hash depend on the id only, so categories with equal ids are
        // interchangeable as map keys or in contains checks.
        if (id != category.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
