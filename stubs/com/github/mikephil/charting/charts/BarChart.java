// Stand-in for MPAndroidChart's BarChart: a plain view that keeps its BarData and draws one bar per entry, in its
// data set's colour, with heights scaled to the largest y.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Ignored here; MPAndroidChart pads the x range by half a bar on each side.
     */
    public void setFitBars(boolean fitBars) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        int count = 0;
        float max = 0f;
        for (BarDataSet set : data.getDataSets()) {
            count += set.getEntryCount();
            for (BarEntry entry : set.getEntries()) max = Math.max(max, entry.getY());
        }
        if (count == 0) return;
        // Bars take equal slots in entry order, whatever their x; MPAndroidChart places each bar
        // at its x value.
        float slot = (float) getWidth() / count;
        float bar = slot * Math.min(data.getBarWidth(), 1f);
        int i = 0;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float left = i++ * slot + (slot - bar) / 2;
                float top = max > 0 ? getHeight() * (1 - entry.getY() / max) : getHeight();
                canvas.drawRect(left, top, left + bar, getHeight(), paint);
            }
        }
    }
}
