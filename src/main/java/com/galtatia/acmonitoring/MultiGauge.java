/*
 * Adds a second and a third ring to FullGauge, each with its own ranges, scale, value and
 * range-colour flag. rings() appends the enabled ones after the rings the base class returns, so
 * disabling a ring hides it without losing its settings. The enable, value and online setters
 * redraw at once; the range, scale and colour setters only change state, which shows at the next
 * redraw.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A gauge of up to three concentric rings, the value of phase R outermost and, when enabled, of
 * phases S and T inside it, on three quarters of a circle. While its device is offline the values
 * are drawn grey.
 */
public class MultiGauge extends FullGauge {
    /**
     * These rings keep their settings whether or not they are enabled; only rings() decides
     * whether they are drawn.
     */
    private final Ring mSecondRing = new Ring();
    private final Ring mThirdRing = new Ring();
    private boolean mEnableSecondGauge;
    private boolean mEnableThirdGauge;

    public MultiGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arc starts at 135 degrees and sweeps 270, ending at 405, which is 45 degrees, so one
        // quarter of the circle stays open.
        mStartAngle = 135;
        mSweepAngle = 270;
    }

    public void setEnableSecondGauge(boolean enable) {
        mEnableSecondGauge = enable;
        invalidate();
    }

    public void setEnableThirdGauge(boolean enable) {
        mEnableThirdGauge = enable;
        invalidate();
    }

    public void addSecondRange(Range range) {
        mSecondRing.ranges.add(range);
    }

    public void addThirdRange(Range range) {
        mThirdRing.ranges.add(range);
    }

    public void setUseSecondRangeBGColor(boolean use) {
        mSecondRing.useRangeBGColor = use;
    }

    public void setUseThirdRangeBGColor(boolean use) {
        mThirdRing.useRangeBGColor = use;
    }

    public void setSecondMinValue(double min) {
        mSecondRing.min = min;
    }

    public void setSecondMaxValue(double max) {
        mSecondRing.max = max;
    }

    public void setSecondValue(double value) {
        mSecondRing.value = value;
        invalidate();
    }

    public void setThirdMinValue(double min) {
        mThirdRing.min = min;
    }

    public void setThirdMaxValue(double max) {
        mThirdRing.max = max;
    }

    public void setThirdValue(double value) {
        mThirdRing.value = value;
        invalidate();
    }

    public void setCheckOnline(boolean online) {
        mOnline = online;
        invalidate();
    }

    @Override
    List<Ring> rings() {
        List<Ring> rings = super.rings();
        // The order of adding sets the ring order after the base rings: second before third.
        if (mEnableSecondGauge) rings.add(mSecondRing);
        if (mEnableThirdGauge) rings.add(mThirdRing);
        return rings;
    }
}
