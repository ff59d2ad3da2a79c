/*
 * An order or template option as the API gives it, its type kept as text and its chosen value as a
 * string whatever the type; the copy constructor gives a second object that can be edited on its
 * own.
 */
package com.priravik.priravik.struct;

import java.util.List;

/** An extra option of an order or template (child seat, luggage...), with its chosen value. */
public class Option {

    public enum Type {
        BOOLEAN, INTEGER, TEXT, LIST;

        /** The type named by code (case ignored), null for an unknown one. */
        public static Type fromCode(String code) {
            // Compares against each constant's name, so "list" or "List" both give LIST; a null
            // code matches none and yields null.
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(code)) return type;
            }
            return null;
        }
    }

    public Integer id;
    public String key;
    public String type;
    public String title;
    public String description;
    public String value;
    public String defaultValue;
    public String comment;
    public List<KeyValue> items;
    public double price;
    public String pricePattern;
    public String emptyPriceText;
    public int rate;
    public boolean visible;
    private boolean suggested;

    public Option(Option other) {
        id = other.id;
        key = other.key;
        type = other.type;
        title = other.title;
        description = other.description;
        value = other.value;
        defaultValue = other.defaultValue;
        comment = other.comment;
        // The list itself is shared, not copied: changing the copy's items changes the original's
        // too.
        items = other.items;
        price = other.price;
        pricePattern = other.pricePattern;
        emptyPriceText = other.emptyPriceText;
        rate = other.rate;
        visible = other.visible;
        suggested = other.suggested;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSuggested() {
        return suggested;
    }
}
