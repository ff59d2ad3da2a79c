package com.priravik.priravik.models;

/** The map tile server: url is a template with %x, %y and %z. */
public class TileSourceConfig {

    public int id;
    public String url;
    public int minZoom;
    public int maxZoom;
    public int tileSize;
}
