package com.priravik.priravik.models;

import java.util.Objects;

/** A text drawn on a plate image; size, x and y are unscaled. */
public class LabelItem {

    public String text;
    public String color;
    public double size;
    public double x;
    public double y;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LabelItem)) return false;
        LabelItem that = (LabelItem) o;
        return size == that.size && x == that.x && y == that.y
                && Objects.equals(text, that.text) && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, color, size, x, y);
    }
}
