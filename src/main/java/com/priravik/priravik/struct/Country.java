/*
 * Pairs a country name with an array of its City entries.
 */
package com.priravik.priravik.struct;

public class Country {

    public String name;
    public City[] cities;
}
