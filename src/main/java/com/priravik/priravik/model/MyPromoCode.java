package com.priravik.priravik.model;

public class MyPromoCode {
}
