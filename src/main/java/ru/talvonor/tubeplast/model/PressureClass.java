/*
 * Pressure class with an id, a name and a maximum pressure. It is equal to another by id and is
 * rendered as localized text with the pressure stripped of needless decimals.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;

public class PressureClass implements Serializable {

    private int id;
    private String name;
    private double maxPressure;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getMaxPressure() {
        return maxPressure;
    }

    public PressureClass(int id, String name, double maxPressure) {
        this.id = id;
        this.name = name;
        this.maxPressure = maxPressure;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PressureClass that = (PressureClass) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // A fractional part under 0.1 prints with no decimals, otherwise with one: 10.0 gives
        // "10", 6.05 gives "6" and 12.5 gives "12.5". String.format uses the default locale, so
        // the separator may be a comma.
        return App.current.getString(R.string.tube_pressure_class_text, name,
                Math.abs(maxPressure - (int)maxPressure) < 0.1  ? String.format("%.0f", maxPressure)
                        : String.format("%.1f", maxPressure));
    }
}
