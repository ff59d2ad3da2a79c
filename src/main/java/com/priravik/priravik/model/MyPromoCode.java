package com.priravik.priravik.model;

/** The user's own promo code, to share. */
public class MyPromoCode {

    public String code;
}
