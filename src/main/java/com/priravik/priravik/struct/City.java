/*
 * Holds a city's ids, name and region; lat and lon may be null.
 */
package com.priravik.priravik.struct;

public class City {

    public int id;
    public String uid;
    public Integer placeId;
    public String name;
    public String region;
    public Double lat;
    public Double lon;

    public int getId() {
        return id;
    }
}
