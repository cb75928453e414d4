/*
 * Gson model of a geocoder reply, nested as response, then GeoObjectCollection, then metadata
 * holding the request text and found and results counts, plus a featureMember array whose entries
 * each wrap a GeoObject with name, description, bounding envelope and point. Coordinates arrive as
 * space-separated strings. Point splits its string into X and Y doubles on every call, and
 * Envelope wraps each corner string in a fresh Point when asked.
 */
package ru.talvonor.tubeplast.services.network.responses;

import com.google.gson.annotations.SerializedName;

public class GeocodeResponse {

    /**
     * No annotation, so Gson fills this from the JSON key "response", matching the field name.
     */
    private GeocodeInternalResponse response;

    public GeocodeInternalResponse getResponse() {
        return response;
    }

    public static class GeocodeInternalResponse {
        @SerializedName("GeoObjectCollection")
        private GeoObjectCollection geoObjectCollection;

        public GeoObjectCollection getGeoObjectCollection() {
            return geoObjectCollection;
        }
    }


    public static class GeoObjectCollection {
        @SerializedName("metaDataProperty")
        private MetaDataProperty metaDataProperty;

        public MetaDataProperty getMetaDataProperty() {
            return metaDataProperty;
        }

        public GeoObjectCollectionMember[] getMembers() {
            return members;
        }

        /**
         * Maps the JSON array "featureMember"; it stays null if the key is absent.
         */
        @SerializedName("featureMember")
        private GeoObjectCollectionMember[] members;

    }

    public static class GeoObjectCollectionMember {
        @SerializedName("GeoObject")
        private GeoObject geoObject;

        public GeoObject getGeoObject() {
            return geoObject;
        }
    }

    public static class MetaDataProperty {
        @SerializedName("GeocoderResponseMetaData")
        private GeocoderResponseMetaData data;

        public GeocoderResponseMetaData getData() {
            return data;
        }
    }

    public static class GeocoderResponseMetaData {
        @SerializedName("request")
        private String request;

        public String getRequest() {
            return request;
        }

        public int getFound() {
            return found;
        }

        public int getResults() {
            return results;
        }

        @SerializedName("found")
        private int found;

        @SerializedName("results")
        private int results;

    }

    public static class GeoObject {
        public Bound getBoundedBy() {
            return boundedBy;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public Point getPoint() {
            return point;
        }

        @SerializedName("boundedBy")
        private Bound boundedBy;

        @SerializedName("description")
        private String description;

        @SerializedName("name")
        private String name;

        @SerializedName("Point")
        private Point point;
    }

    public static class Bound {
        public Envelope getEnvelope() {
            return envelope;
        }

        @SerializedName("Envelope")
        private Envelope envelope;
    }

    public static class Envelope {
        @SerializedName("lowerCorner")
        private String lowerCorner;

        @SerializedName("upperCorner")
        private String upperCorner;

        /**
         * A new Point is built from the raw corner string on each call, so a lowerCorner of "37.5
         * 55.7" gives getX 37.5 and getY 55.7.
         */
        public Point getLowerCorner() {
            return new Point(lowerCorner);
        }

        public Point getUpperCorner() {
            return new Point(upperCorner);
        }
    }

    public static class Point {
        /**
         * Lets Envelope build points from plain strings; Gson fills position directly through the
         * "pos" key.
         */
        public Point(String data)
        {
            this.position = data;

        }
        @SerializedName("pos")
        private String position;

        public String getPosition()
        {
            return position;
        }

        /**
         * Splits on single spaces and parses the first token; an empty position makes
         * Double.valueOf throw, and a null one makes split throw, rather than returning 0.
         */
        public double getX()
        {
            String[] data = position.split(" ");

            return data.length > 0 ? Double.valueOf(data[0]) : 0;
        }

        public double getY()
        {
            String[] data = position.split(" ");

            // Returns 0 when there is no second token, e.g. "37.5" yields X 37.5 and Y 0.
            return data.length > 1 ? Double.valueOf(data[1]) : 0;
        }


    }
}
