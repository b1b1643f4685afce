/*
 * Sets the given typeface on the paint both when text is measured and when it is drawn, so
 * laid-out widths match the rendered glyphs.
 */
package com.lanvalio.hongjie.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws a span of text in the given typeface.
 */
public class MyTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public MyTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
