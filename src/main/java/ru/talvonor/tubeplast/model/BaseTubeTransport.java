/*
 * Default tube transport that reads a count and one or two lengths from JSON and renders them
 * through localized string resources.
 */
package ru.talvonor.tubeplast.model;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;

public class BaseTubeTransport implements ITransport {

    private int count;
    private double length;
    private double length2;

    @Override
    public void init(JSONObject obj) throws JSONException {
        count = obj.getInt("count");
        length = obj.getInt("length");
        // Without "length2" the alternate length equals the main one, so getLength returns the
        // same value for either flag.
        length2 = obj.has("length2") ? obj.getInt("length2") : length;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public double getLength(boolean alter) {
        return alter ? length2 : length;
    }

    @Override
    public String getCountText() {
        // Only the count is formatted here; the length text is built separately by getLengthText.
        return App.current.getString(R.string.tube_count_text, getCount());
    }

    @Override
    public String getLengthText(boolean alter) {
        return App.current.getString(R.string.tube_length_text, getLength(alter));
    }
}
