/*
 * Stand-in for MPAndroidChart 2.x's BarChart (the library is not served here): a View that draws one bar
 * per entry, scaled to the largest value, with its x label below it and the data set's label on top.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws only the first data set, as bars scaled to its largest value with no axes or grid, unlike
 * MPAndroidChart, which draws every data set on axes.
 */
public class BarChart extends View {
    private BarData data;
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.rgb(66, 133, 244));
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** No animation here: the chart is just drawn again. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // Redraws at once and ignores both durations, while MPAndroidChart animates the bars over
        // them.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float line = text.getTextSize() * 1.5f;
        if (data == null || data.getDataSetByIndex(0) == null) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        List<BarEntry> entries = data.getDataSetByIndex(0).getYVals();
        List<String> labels = data.getXVals();
        canvas.drawText(data.getDataSetByIndex(0).getLabel(), getWidth() / 2f, line, text);
        float max = 0;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getVal());
        }
        float top = line * 2, bottom = getHeight() - line * 2;
        float slot = getWidth() / (float) Math.max(1, labels.size());
        for (BarEntry e : entries) {
            float centre = slot * (e.getXIndex() + 0.5f);
            float height = max > 0 ? (bottom - top) * e.getVal() / max : 0;
            canvas.drawRect(centre - slot * 0.35f, bottom - height, centre + slot * 0.35f, bottom, bar);
            canvas.drawText(String.valueOf(e.getVal()), centre, bottom - height - line / 3, text);
            if (e.getXIndex() < labels.size()) {
                canvas.drawText(labels.get(e.getXIndex()), centre, bottom + line, text);
            }
        }
    }
}
