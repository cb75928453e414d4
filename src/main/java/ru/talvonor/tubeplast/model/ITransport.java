/*
 * Transport rule for one diameter, set up from a JSON object by init and able to report its count
 * and lengths as text.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ITransport extends Serializable{

    void init(JSONObject obj) throws JSONException;

    int getCount();
    double getLength(boolean alter);

    String getCountText();
    String getLengthText(boolean alter);
}
