package com.galtatia.acmonitoring;

/**
 * A stretch of a gauge's scale, from one value to another, and the colour it is drawn in.
 */
public class Range {
    private int mColor;
    private double mFrom;
    private double mTo;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public double getFrom() {
        return mFrom;
    }

    public void setFrom(double from) {
        mFrom = from;
    }

    public double getTo() {
        return mTo;
    }

    public void setTo(double to) {
        mTo = to;
    }
}
