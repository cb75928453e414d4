/*
 * Settings that Gson reads from a JSON object with "speed" and "cost" numbers; no constructor or
 * setter assigns them.
 */
package ru.talvonor.tubeplast.model;

import com.google.gson.annotations.SerializedName;

public class ServerSettings {

    @SerializedName("speed")
    private double speed;

    @SerializedName("cost")
    private double cost;

    public double getSpeed() {
        return speed;
    }

    public double getCost() {
        return cost;
    }

}
