// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bar entries drawn in one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A null entry list is kept, so getEntryCount throws, while MPAndroidChart puts an empty list in
 * its place.
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
