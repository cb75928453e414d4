/*
 * Value object for one tube size: diameter, wall thickness, pressure class and weight, all fixed
 * by the constructor since there are no setters.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;

public class Tube implements Serializable {

    private int diameter;
    private double thickness;
    private PressureClass pressureClass;
    private double weight;

    public int getDiameter() {
        return diameter;
    }

    public double getThickness() {
        return thickness;
    }

    public PressureClass getPressureClass() {
        return pressureClass;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Values are stored as given; nothing here checks ranges or a null pressure class.
     */
    public Tube(int diameter, double thickness, PressureClass pressureClass, double weight) {
        this.diameter = diameter;
        this.thickness = thickness;
        this.pressureClass = pressureClass;
        this.weight = weight;
    }
}
