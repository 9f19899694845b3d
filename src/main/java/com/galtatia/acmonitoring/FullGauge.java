/*
 * Holds one Ring with its scale, value and ranges; each setter changes the ring and calls
 * invalidate so that onDraw repaints. onDraw takes its rings from rings() and sizes the stroke by
 * their count. Each ring gets a grey track, optional faint range bands and a value arc coloured by
 * the range that holds the value. The value text is set apart from the value, so setValue alone
 * leaves the shown number unchanged.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring gauge: a track around the whole circle, in its ranges' colours when asked, the value
 * drawn over it from the minimum in the colour of the range it falls in, and the value text with
 * the title in the middle.
 */
public class FullGauge extends View {
    private static final int TRACK_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    /** One ring: its scale, value and ranges. MultiGauge has three. */
    static class Ring {
        final List<Range> ranges = new ArrayList<>();
        double min;
        /**
         * A fresh ring spans 0 to 100.
         */
        double max = 100;
        double value;
        boolean useRangeBGColor;
    }

    final Ring mRing = new Ring();
    /**
     * -90 starts every arc at the top, since Canvas angles run clockwise from three o'clock.
     */
    float mStartAngle = -90;
    /**
     * 360 is a full circle; angle() scales values onto this sweep.
     */
    float mSweepAngle = 360;
    /**
     * When false, the value arc is drawn light grey instead of in its range colour.
     */
    boolean mOnline = true;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Copies of the text paints, shrunk for drawing only. */
    private final Paint mFitTextPaint = new Paint();
    private final Paint mFitTitlePaint = new Paint();
    private final RectF mOval = new RectF();
    private boolean mDisplayValuePoint;
    private ValueFormatter mFormatter;
    private String mValueText = "";
    private String mTitle = "";

    public FullGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(40);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(24);
        mArcPaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public Paint getTitlePaint() {
        return mTitlePaint;
    }

    public void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    public void setFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** With a point the value text keeps one decimal; without, it is a whole number. */
    public void setDisplayValuePoint(boolean displayValuePoint) {
        mDisplayValuePoint = displayValuePoint;
    }

    /** A range whose colour the ring already holds takes that range's place: cards are bound again. */
    public void addRange(Range range) {
        mRing.ranges.removeIf(old -> old.getColor() == range.getColor());
        mRing.ranges.add(range);
        invalidate();
    }

    public void setUseRangeBGColor(boolean useRangeBGColor) {
        mRing.useRangeBGColor = useRangeBGColor;
        invalidate();
    }

    public void setMinValue(double min) {
        mRing.min = min;
        invalidate();
    }

    public void setMaxValue(double max) {
        mRing.max = max;
        invalidate();
    }

    public void setValue(double value) {
        mRing.value = value;
        invalidate();
    }

    public double getValue() {
        return mRing.value;
    }

    /**
     * The arc follows setValue and the text follows this call. A set formatter takes priority over
     * the point setting. Otherwise 23.46 gives "23.5" with a point, formatted in the default
     * locale, or "23" without.
     */
    public void setValueText(double value) {
        if (mFormatter != null) {
            mValueText = mFormatter.getFormattedValue(value);
        } else {
            mValueText = mDisplayValuePoint ? String.format("%.1f", value) : String.valueOf(Math.round(value));
        }
        invalidate();
    }

    public String getValueText() {
        return mValueText;
    }

    /** The rings drawn, outermost first. */
    List<Ring> rings() {
        List<Ring> rings = new ArrayList<>();
        rings.add(mRing);
        return rings;
    }

    /**
     * Clamps the value to the scale, so a value below it draws nothing and one above it draws the
     * full sweep; a zero or negative span gives 0. With min 0, max 50 and value 20, the fraction
     * is 0.4 and the angle is 144.
     */
    private float angle(Ring ring, double value) {
        double span = ring.max - ring.min;
        double fraction = span <= 0 ? 0 : (Math.min(Math.max(value, ring.min), ring.max) - ring.min) / span;
        return (float) (fraction * mSweepAngle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Ring> rings = rings();
        float size = Math.min(getWidth(), getHeight());
        // The stroke thins as rings are added: one ring in a 200 px view gives 200 / 10 = 20 px.
        float stroke = size / (6f + 4f * rings.size());
        mArcPaint.setStrokeWidth(stroke);
        // Starts one stroke in, so the first ring's stroke, which is centred on the oval, stays
        // inside the view.
        float inset = stroke;
        for (Ring ring : rings) {
            mOval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                    (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
            mArcPaint.setColor(TRACK_COLOR);
            canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mArcPaint);
            // Stays grey when no range holds the value; with overlapping ranges, the last matching
            // one in the list wins.
            int valueColor = Color.GRAY;
            for (Range range : ring.ranges) {
                if (ring.useRangeBGColor) {
                    mArcPaint.setColor(range.getColor());
                    // Set after setColor, because setColor also replaces the alpha with the
                    // colour's own.
                    mArcPaint.setAlpha(70);
                    canvas.drawArc(mOval, mStartAngle + angle(ring, range.getFrom()),
                            angle(ring, range.getTo()) - angle(ring, range.getFrom()), false, mArcPaint);
                }
                if (ring.value >= range.getFrom() && ring.value <= range.getTo()) valueColor = range.getColor();
            }
            mArcPaint.setColor(mOnline ? valueColor : Color.LTGRAY);
            canvas.drawArc(mOval, mStartAngle, angle(ring, ring.value), false, mArcPaint);
            // Each next ring moves inward by 1.3 strokes, which leaves a gap of 0.3 stroke between
            // rings.
            inset += stroke * 1.3f;
        }

        // The texts shrink, for drawing only, to fit inside the innermost ring.
        float room = size - 2 * inset;
        // The room is what the final inset leaves: with size 200 and one ring, the inset ends at
        // 20 + 26 = 46, so the room is 108.
        Paint text = mFitTextPaint;
        // Copies the configured paint on every frame, so shrinking never alters the paints that
        // getTextPaint and getTitlePaint hand out.
        text.set(mTextPaint);
        // Scales the text so its width equals the room: a 40 px text measuring 216 becomes 40 ×
        // 108 / 216 = 20 px.
        if (text.measureText(mValueText) > room) text.setTextSize(text.getTextSize() * room / text.measureText(mValueText));
        Paint title = mFitTitlePaint;
        title.set(mTitlePaint);
        if (title.measureText(mTitle) > room) title.setTextSize(title.getTextSize() * room / title.measureText(mTitle));
        // The value text sits a third of its size below centre, and the title sits 1.1 title sizes
        // below that.
        float y = getHeight() / 2f + text.getTextSize() / 3;
        canvas.drawText(mValueText, getWidth() / 2f, y, text);
        canvas.drawText(mTitle, getWidth() / 2f, y + title.getTextSize() * 1.1f, title);
    }
}
