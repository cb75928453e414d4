/*
 * Dimensions of a tier for one tube diameter: thickness, size and a length range. AppModel builds
 * one per tiers.json entry and keys it by diameter.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;

public class Tier implements Serializable {

    private int diameter;
    private double thickness;
    private double size;
    private double minLength = 150;
    private double maxLength = 150;

    public Tier(int diameter, double thickness, double size, double minLength, double maxLength) {
        this.diameter = diameter;
        this.thickness = thickness;
        this.size = size;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public double getThickness() {
        return thickness;
    }

    public double getSize() {
        return size;
    }

    public double getMinLength() {
        return minLength;
    }

    public double getMaxLength() {
        return maxLength;
    }

    /**
     * Used as the map key in AppModel, where a later tier with the same diameter replaces an
     * earlier one.
     */
    public int getDiameter() {
        return diameter;
    }

}
