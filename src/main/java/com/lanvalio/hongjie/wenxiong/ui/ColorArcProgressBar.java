/*
 * Draws a gauge made of two arcs in a centred square. The grey background arc spans 270 degrees,
 * starting at 135, which is lower left, and running clockwise to lower right. A coloured arc over
 * it sweeps the current value's share of 100. setCurrentValues clamps the value and redraws the
 * view.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvalio.hongjie.R;

/**
 * 电量弧形进度条:270度的底弧上按百分比画出彩色弧
 */
public class ColorArcProgressBar extends View {

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final float MAX_VALUES = 100;

    private float mCurrentValues;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentValues(float currentValues) {
        // Clamps to 0..100; for example, 130 becomes 100 and -5 becomes 0.
        mCurrentValues = Math.max(0, Math.min(MAX_VALUES, currentValues));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by the whole stroke width so the round-capped stroke stays inside the
        // view.
        mOval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        mPaint.setColor(getResources().getColor(R.color.menu_arc_bg));
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.menu_arc_fg));
        // The sweep is 270 * value / 100; for example, 40 gives 108 degrees.
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mCurrentValues / MAX_VALUES, false, mPaint);
    }
}
