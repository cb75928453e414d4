/*
 * Promotion record whose fields Gson fills from the JSON keys named in SerializedName, such as
 * prm_name for the name.
 */
package ru.talvonor.tubeplast.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable {

    @SerializedName("prm_id")
    private long id;

    @SerializedName("prm_name")
    private String name;

    @SerializedName("prm_foto")
    private String url;

    /**
     * The end date stays the raw string from JSON; nothing here parses it.
     */
    @SerializedName("prm_enddate")
    private String endDate;

    @SerializedName("prm_text")
    private String description;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    /**
     * The constructor leaves id at 0; only deserialization sets it from prm_id.
     */
    public Promotion(String name, String url, String endDate, String description) {
        this.name = name;
        this.url = url;
        this.endDate = endDate;
        this.description = description;
    }
}
