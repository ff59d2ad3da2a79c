/*
 * A tariff known only by its numeric id, as an order holds it.
 */
package com.priravik.priravik.struct;

public class Tariff {

    public int id;
}
