/*
 * Holds one link's title and url, as listed in LoginResponse.links.
 */
package com.priravik.priravik.struct;

public class LinkItem {

    public String title;
    public String url;
}
