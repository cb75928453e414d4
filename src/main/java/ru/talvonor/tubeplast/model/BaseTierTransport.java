/*
 * Describes how tiers of one diameter are transported, using a piece count and a total length read
 * from JSON, and formats both into localized strings.
 */
package ru.talvonor.tubeplast.model;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;

public class BaseTierTransport implements ITransport {

    private int count;
    private double length;

    @Override
    public void init(JSONObject obj) throws JSONException {
        count = obj.getInt("count");
        length = obj.getInt("length");
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public double getLength(boolean alter) {
        return length;
    }

    @Override
    public String getCountText() {
        // The per-piece length is the total divided by the count, so count 4 and length 12 give
        // 3.0; a zero count yields an infinite or NaN double rather than an exception.
        return App.current.getString(R.string.tier_count_text,
                getCount(), getLength(false) / getCount());
    }

    @Override
    public String getLengthText(boolean alter) {
        return App.current.getString(R.string.tier_length_text, getLength(alter));
    }
}
