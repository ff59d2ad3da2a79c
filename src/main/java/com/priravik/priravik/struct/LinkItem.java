package com.priravik.priravik.struct;

public class LinkItem {

    public String url;
}
