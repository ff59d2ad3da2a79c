/*
 * Pairs a plate image URL with its label list, compared by value.
 */
package com.priravik.priravik.models.plates;

import com.priravik.priravik.models.LabelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A licence plate image and the labels drawn on it. */
public class PlateInfo {

    public String imageUrl;
    /**
     * Starts empty, not null.
     */
    public List<LabelItem> labels = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlateInfo)) return false;
        PlateInfo that = (PlateInfo) o;
        // List equality is ordered and uses LabelItem.equals, so the same labels in another order
        // make two plates unequal.
        return Objects.equals(imageUrl, that.imageUrl) && Objects.equals(labels, that.labels);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageUrl, labels);
    }
}
