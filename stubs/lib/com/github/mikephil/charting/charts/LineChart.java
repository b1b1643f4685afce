package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (not served here): each data set is drawn as straight
 * lines between its points, with its fill, circles and values.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            // Every set is drawn as straight segments between its points in this stub;
            // MPAndroidChart also draws stepped and cubic modes.
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int k = 0; k < values.size(); k++) {
                float px = getPixelX(values.get(k).getX());
                float py = getPixelY(values.get(k).getY());
                if (k == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            int saved = canvas.save();
            canvas.clipRect(content);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(getPixelX(values.get(values.size() - 1).getX()), content.bottom);
                fill.lineTo(getPixelX(values.get(0).getX()), content.bottom);
                fill.close();
                if (set.getFillDrawable() != null) {
                    int clip = canvas.save();
                    canvas.clipPath(fill);
                    set.getFillDrawable().setBounds((int) content.left, (int) content.top,
                            (int) content.right, (int) content.bottom);
                    set.getFillDrawable().draw(canvas);
                    canvas.restoreToCount(clip);
                } else {
                    mPaint.reset();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, mPaint);
            canvas.restoreToCount(saved);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : values) {
                float px = getPixelX(e.getX());
                if (px < content.left - 1 || px > content.right + 1) {
                    continue;
                }
                float py = getPixelY(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white in this stub; MPAndroidChart fills it with the
                        // set's circle hole colour, which is white by default.
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(px, py, dp(set.getCircleHoleRadius()), mPaint);
                    }
                }
                // Values are drawn for every point in this stub whenever the data-level flag is
                // on; MPAndroidChart also checks each set's own flag and draws no values once the
                // entry count reaches the chart's maximum visible count.
                if (mData.isDrawValuesEnabled()) {
                    IValueFormatter formatter = mData.getValueFormatter();
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(dp(mData.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler) : String.valueOf(e.getY());
                    canvas.drawText(text, px, py - dp(set.getCircleRadius()) - dp(2), mPaint);
                }
            }
        }
    }
}
