/*
 * Draws a line graph from the data given to setData, which stores it and invalidates so onDraw
 * runs again. onDraw finds a value range covering every reading and tolerance and widens it. It
 * then maps values into a plot area inset for labels and draws the axes, the dashed tolerances and
 * one polyline per series.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line graph of one day: each series (one, or R, S and T) as a line across the day's readings,
 * each tolerance as a dashed line in its series' colour, the unit, the value range and the first
 * and last times.
 */
public class GraphView extends View {
    /**
     * Colours by series index, cycled with modulo, so tolerance s and series s share a colour.
     */
    private static final int[] COLORS = {Color.parseColor("#ce0000"), Color.parseColor("#3f3cd9"), Color.parseColor("#00b20b")};
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDashed = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GraphJson mGraphJson;
    private String mUnit = "";
    /**
     * Tolerance per series index, top and bottom; empty arrays mean no dashed lines.
     */
    private float[] mTop = new float[0];
    private float[] mBottom = new float[0];

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLine.setStyle(Paint.Style.STROKE);
        mLine.setStrokeWidth(2 * density);
        mDashed.setStyle(Paint.Style.STROKE);
        mDashed.setStrokeWidth(density);
        mDashed.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        mText.setTextSize(12 * density);
        mText.setColor(Color.DKGRAY);
    }

    public void setData(GraphJson graphJson, String unit, float[] top, float[] bottom) {
        mGraphJson = graphJson;
        mUnit = unit;
        mTop = top;
        mBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGraphJson == null) return;
        float[][] series = mGraphJson.getSeries();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float[] values : series) {
            for (float value : values) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        // Top tolerances can only raise the range and bottom ones only lower it, so both lines
        // stay on the plot.
        for (float value : mTop) max = Math.max(max, value);
        for (float value : mBottom) min = Math.min(min, value);
        // With no readings and no tolerances, min is still above max and nothing is drawn.
        if (min > max) return;
        // A flat range would make scale infinite; e.g. every reading 5 gives 5..6, and the 10%
        // margin then makes it 4.9..6.1.
        if (max - min < 1) max = min + 1;
        float margin = (max - min) * 0.1f;
        min -= margin;
        max += margin;

        // Padding follows text size: at density 2 the text is 24 px, pad 48, left edge 96 and
        // bottom edge the height minus 72.
        float pad = mText.getTextSize() * 2;
        float left = pad * 2;
        float top = pad;
        float right = getWidth() - pad;
        float bottom = getHeight() - pad * 1.5f;
        mText.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mUnit, 4, top - 4, mText);
        canvas.drawText(String.format("%.1f", max), 4, top + mText.getTextSize(), mText);
        canvas.drawText(String.format("%.1f", min), 4, bottom, mText);
        String[] times = mGraphJson.getTimes();
        if (times.length > 0) {
            canvas.drawText(times[0], left, bottom + mText.getTextSize() * 1.3f, mText);
            mText.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(times[times.length - 1], right, bottom + mText.getTextSize() * 1.3f, mText);
        }
        mLine.setColor(Color.GRAY);
        // The axes use a 1 px stroke, and the width is reset just after, since the same Paint
        // draws the series.
        mLine.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, mLine);
        canvas.drawLine(left, bottom, right, bottom, mLine);
        mLine.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        // A value v sits at bottom - (v - min) * scale; e.g. a range of 196..244 over 240 px gives
        // scale 5, so 220 is 120 px above bottom.
        float scale = (bottom - top) / (max - min);
        for (int s = 0; s < mTop.length; s++) {
            mDashed.setColor(COLORS[s % COLORS.length]);
            canvas.drawLine(left, bottom - (mTop[s] - min) * scale, right, bottom - (mTop[s] - min) * scale, mDashed);
            canvas.drawLine(left, bottom - (mBottom[s] - min) * scale, right, bottom - (mBottom[s] - min) * scale, mDashed);
        }
        for (int s = 0; s < series.length; s++) {
            float[] values = series[s];
            mLine.setColor(COLORS[s % COLORS.length]);
            // Readings are spread evenly across the width by index, not by their times; a series
            // of one reading draws no segment.
            float step = values.length > 1 ? (right - left) / (values.length - 1) : 0;
            for (int i = 1; i < values.length; i++) {
                canvas.drawLine(left + step * (i - 1), bottom - (values[i - 1] - min) * scale,
                        left + step * i, bottom - (values[i] - min) * scale, mLine);
            }
        }
    }
}
