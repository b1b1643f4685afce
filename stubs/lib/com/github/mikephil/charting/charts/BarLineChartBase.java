package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase (not served here): axes, limit lines and a
 * window over the x values that a horizontal drag scrolls; a tap highlights the nearest point and
 * tells the selection listener.
 */
public abstract class BarLineChartBase<T extends LineData> extends Chart<T> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final AxisBase mXAxis = new AxisBase();
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScaleX = 1f;
    private float mVisibleXMin = 0f;
    private float mVisibleXMax = Float.MAX_VALUE;
    private float mExtraLeftOffset;
    private float mLowX = -Float.MAX_VALUE;
    // The window worked out by calcWindow: lowest shown x, shown x span, and the y range.
    private float mWinLow, mWinSpan, mYLow, mYHigh;
    private float mTouchX;
    private boolean mDragged;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public AxisBase getXAxis() {
        return mXAxis;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleX = Math.max(1f, scaleX);
        invalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXMin = minXRange;
        mVisibleXMax = maxXRange;
        invalidate();
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    /** Scrolls so that x is the lowest value shown. */
    public void moveViewToX(float xValue) {
        mLowX = xValue;
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float getPixelX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mWinLow) / mWinSpan * c.width();
    }

    protected float getPixelY(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYLow) / (mYHigh - mYLow) * c.height();
    }

    /** Works out the content area, the shown x window and the y range from the data. */
    private void calcWindow() {
        float textHeight = dp(mXAxis.getTextSize()) + dp(6);
        mViewPortHandler.getContentRect().set(dp(8) + dp(mExtraLeftOffset), dp(8) + dp(mLegend.getFormSize()) + dp(4),
                getWidth() - dp(8), getHeight() - (mXAxis.isEnabled() ? textHeight : 0) - dp(4));
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        if (xMax == xMin) {
            xMin -= 1;
            xMax += 1;
        }
        float full = xMax - xMin;
        float span = full / mViewPortHandler.limitScaleX(mScaleX);
        mWinSpan = Math.min(full, Math.max(mVisibleXMin, Math.min(mVisibleXMax, span)));
        mWinLow = Math.max(xMin, Math.min(xMax - mWinSpan, mLowX));
        float range = mData.getYMax() - mData.getYMin();
        mYLow = mData.getYMin() - (range == 0 ? 1 : range * 0.1f);
        mYHigh = mData.getYMax() + (range == 0 ? 1 : range * 0.1f);
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        calcWindow();
        RectF c = mViewPortHandler.getContentRect();
        // Only the left axis's limit lines are drawn here, before the data and without labels;
        // MPAndroidChart by default draws them over the data.
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            mAxisPaint.reset();
            mAxisPaint.setStyle(Paint.Style.STROKE);
            mAxisPaint.setColor(l.getLineColor());
            mAxisPaint.setStrokeWidth(dp(l.getLineWidth()));
            mAxisPaint.setPathEffect(l.getDashPathEffect());
            float y = getPixelY(l.getLimit());
            canvas.drawLine(c.left, y, c.right, y, mAxisPaint);
        }
        mAxisPaint.reset();
        mAxisPaint.setAntiAlias(true);
        if (mXAxis.isEnabled()) {
            mAxisPaint.setColor(mXAxis.getTextColor());
            if (mXAxis.isDrawAxisLineEnabled()) {
                mAxisPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mAxisPaint);
            }
            mAxisPaint.setTextSize(dp(mXAxis.getTextSize()));
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            drawLabels(canvas, mXAxis, mWinLow, mWinLow + mWinSpan, true);
        }
        // The right axis is never drawn in this stub, unlike MPAndroidChart, which draws it while
        // enabled, as it is by default.
        if (mAxisLeft.isEnabled()) {
            mAxisPaint.setColor(mAxisLeft.getTextColor());
            mAxisPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mAxisPaint.setTextAlign(Paint.Align.RIGHT);
            drawLabels(canvas, mAxisLeft, mYLow, mYHigh, false);
        }
        drawData(canvas);
        drawHighlights(canvas);
        drawLegend(canvas);
    }

    /** Labels at evenly spaced round values, as many as the axis's label count allows. */
    private void drawLabels(Canvas canvas, AxisBase axis, float low, float high, boolean xAxis) {
        if (axis.getLabelCount() <= 0 || high <= low) {
            return;
        }
        double raw = (high - low) / axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.round(raw / magnitude) * magnitude;
        if (interval / magnitude > 5) {
            interval = Math.floor(10 * magnitude);
        }
        RectF c = mViewPortHandler.getContentRect();
        double first = Math.ceil(low / interval) * interval;
        for (int i = 0; first + i * interval <= high + interval * 1e-4; i++) {
            float value = (float) (first + i * interval);
            String label = axis.getFormattedLabel(value);
            if (xAxis) {
                // X labels always go below the content here; MPAndroidChart's x axis defaults to
                // the top.
                canvas.drawText(label, getPixelX(value), c.bottom + dp(axis.getTextSize()) + dp(3), mAxisPaint);
            } else {
                canvas.drawText(label, c.left - dp(2), getPixelY(value), mAxisPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h.getDataSetIndex() >= mData.getDataSetCount()) {
                continue;
            }
            Entry e = entryForX(mData.getDataSetByIndex(h.getDataSetIndex()).getValues(), h.getX());
            // Only the marker is drawn; MPAndroidChart by default also draws highlight lines
            // through a highlighted line point.
            if (e == null || mMarker == null) {
                continue;
            }
            float px = getPixelX(e.getX());
            RectF c = mViewPortHandler.getContentRect();
            if (px >= c.left - 1 && px <= c.right + 1) {
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, px, getPixelY(e.getY()));
            }
        }
    }

    private static Entry entryForX(List<Entry> values, float x) {
        for (Entry e : values) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    /**
     * The legend goes at the top right with circle forms here; MPAndroidChart's default is bottom
     * left with squares.
     */
    private void drawLegend(Canvas canvas) {
        float size = dp(mLegend.getFormSize());
        float right = getWidth() - dp(8);
        mAxisPaint.setTextSize(size);
        mAxisPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = mData.getDataSetCount() - 1; i >= 0; i--) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            mAxisPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), right, dp(8) + size, mAxisPaint);
            right -= mAxisPaint.measureText(set.getLabel()) + size / 2;
            mAxisPaint.setColor(set.getColor());
            canvas.drawCircle(right - size / 2, dp(8) + size / 2, size / 2, mAxisPaint);
            right -= size * 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        calcWindow();
        // Only drag and tap are handled, unlike MPAndroidChart, which by default also zooms with
        // pinch and double tap and flings.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mTouchX;
                if (mDragged || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragged = true;
                    mLowX = mWinLow - dx / mViewPortHandler.getContentRect().width() * mWinSpan;
                    mTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on the point already highlighted keeps it highlighted here; MPAndroidChart
                // then clears the highlight and calls onNothingSelected.
                if (!mDragged) {
                    selectNearest(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Highlights the point nearest to the tap: nearest in x first, then nearest in y. */
    private void selectNearest(float px, float py) {
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        // Any distance counts here; MPAndroidChart selects nothing when the nearest point lies
        // beyond its maximum highlight distance.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                float dx = Math.abs(getPixelX(e.getX()) - px);
                float dy = Math.abs(getPixelY(e.getY()) - py);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            return;
        }
        Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
        highlightValues(new Highlight[]{h});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(best, h);
        }
    }
}
