/*
 * Holds a route as plain public fields with no logic. Every field has a boxed or reference type,
 * so any of them can be null, and the no-argument constructor leaves them all null.
 */
package com.priravik.priravik.model;

/**
 * A route as start and finish fields, with the stops between them as XML. Finish fields are null
 * for a single point.
 */
public class Route {

    public Integer startId;
    public String startName;
    public String startAddress;
    public String startHouse;
    public Double startLat;
    public Double startLon;
    public String startComment;
    public Integer startCityId;
    public Integer finishId;
    public String finishName;
    public String finishAddress;
    public String finishHouse;
    public Double finishLat;
    public Double finishLon;
    public Integer finishCityId;
    public String xmlPoints;

    public Route() {
    }

    /**
     * Parameter order differs from field order: startComment comes before the finish fields, and
     * both city ids come last, after xmlPoints, so callers must pass them in this order.
     */
    public Route(Integer startId, String startName, String startAddress, String startHouse,
                 Double startLat, Double startLon, String startComment,
                 Integer finishId, String finishName, String finishAddress, String finishHouse,
                 Double finishLat, Double finishLon, String xmlPoints,
                 Integer startCityId, Integer finishCityId) {
        this.startId = startId;
        this.startName = startName;
        this.startAddress = startAddress;
        this.startHouse = startHouse;
        this.startLat = startLat;
        this.startLon = startLon;
        this.startComment = startComment;
        this.finishId = finishId;
        this.finishName = finishName;
        this.finishAddress = finishAddress;
        this.finishHouse = finishHouse;
        this.finishLat = finishLat;
        this.finishLon = finishLon;
        this.xmlPoints = xmlPoints;
        this.startCityId = startCityId;
        this.finishCityId = finishCityId;
    }
}
