/*
 * Describes how tubes load into a wagon, parsed from a JSON object by init(), and turns its counts
 * and lengths into localized strings through the app's string resources. init() must run before
 * the getters, otherwise they return zero values.
 */
package ru.talvonor.tubeplast.model;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;

public class WagonTransport {
    private int tubeDiameter;
    private int tubeCount;
    private double tubeOverallLength1;
    private double tubeOverallLength2;

    private int tierCount;
    private double oneTierLength;
    private double tierOverallLength;

    /**
     * Each getInt/getDouble throws JSONException if its key is absent or not numeric, and fields
     * read before that point stay assigned.
     */
    public void init(JSONObject obj) throws JSONException {
        tubeDiameter = obj.getInt("diameter");
        tubeCount = obj.getInt("tubeCount");
        tubeOverallLength1 = obj.getDouble("tubeOverallLength1");
        tubeOverallLength2 = obj.getDouble("tubeOverallLength2");
        tierCount = obj.getInt("tierCount");
        oneTierLength = obj.getDouble("oneTierLength");
        tierOverallLength = obj.getDouble("tierOverallLength");
    }

    public int getTubeCount() {
        return tubeCount;
    }

    public double getTubeLength() {
        return tubeOverallLength1;
    }

    public int getTierCount() {
        return tierCount;
    }

    public double getTierLength() {
        return tierOverallLength;
    }

    public String getTubeCountText() {
        return App.current.getString(R.string.tube_count_text, getTubeCount());
    }

    public String getTubeLengthText() {
        return App.current.getString(R.string.tube_length_text, getTubeLength());
    }

    public String getTierCountText() {
        // The tier template takes two arguments: the tier count and the length of a single tier.
        return App.current.getString(R.string.tier_count_text, getTierCount(), oneTierLength);
    }

    public String getTierLengthText() {
        return App.current.getString(R.string.tier_length_text, getTierLength());
    }
}
