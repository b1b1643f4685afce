/*
 * Draws a usage bar chart and reports horizontal swipes to a listener. Callers pass two parallel
 * arrays: setLine gives bar heights on a 0..155 scale, and setHeight gives the minutes shown above
 * the bar chosen by setPosition. setStyle replaces both arrays with zeros of the new length, so
 * data must be set after the style. onDraw splits the width into equal slots, one for each element
 * of the line array.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvalio.hongjie.R;

/**
 * 使用记录柱状图: 按天显示24个小时的柱子, 按周显示7天的柱子。
 * 左右滑动切换到后一个或前一个日期。
 */
public class HistoryView extends View {

    public interface OnHistoryViewTouchListener {
        /**
         * @param forward true 向左滑动, 下一天/下一周; false 向右滑动, 前一天/前一周
         */
        void onHistoryViewTouch(boolean forward);
    }

    /** setLine 的柱高以 155 为满格 */
    private static final float FULL_LINE = 155f;

    /**
     * 2 means weekly; any other value behaves as daily, both in setStyle and in the labels.
     */
    private int style = 1;
    /**
     * -1 highlights nothing, because no index matches it.
     */
    private int position = -1;
    private int[] line = new int[24];
    private int[] height = new int[24];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnHistoryViewTouchListener listener;
    private float downX;

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param style 1 按天(24小时), 2 按周(7天)
     */
    public void setStyle(int style) {
        this.style = style;
        // Any style other than 2 gets 24 bars.
        int size = style == 2 ? 7 : 24;
        line = new int[size];
        height = new int[size];
        invalidate();
    }

    public void setOnHistoryViewTouchLinstener(OnHistoryViewTouchListener listener) {
        this.listener = listener;
    }

    /** 突出显示的柱子(使用时间最长) */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /** 每根柱子的高度, 0 到 155 */
    public void setLine(int[] line) {
        this.line = line;
        invalidate();
    }

    /** 每根柱子的使用分钟数 */
    public void setHeight(int[] height) {
        this.height = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 11 * density;
        paint.setTextSize(textSize);
        float top = textSize * 2;
        float bottom = getHeight() - textSize * 2;
        int count = line.length;
        // Each bar fills 60% of its slot, which leaves gaps. For example, a width of 720 with 24
        // bars gives 30-pixel slots and 18-pixel bars.
        float slot = (float) getWidth() / count;
        float barWidth = slot * 0.6f;
        String[] weekDays = getResources().getStringArray(R.array.history_week_days);
        for (int i = 0; i < count; i++) {
            float centre = slot * i + slot / 2;
            // Values above 155 are drawn at full height. For example, a value of 62 in a 200-pixel
            // plot area gives a bar 80 pixels tall.
            float barTop = bottom - (bottom - top) * Math.min(line[i], FULL_LINE) / FULL_LINE;
            // The highlighted bar also needs a positive minute count; with 0 minutes it is drawn
            // like the others and gets no label.
            boolean selected = i == position && height[i] > 0;
            paint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.history_bar_selected : R.color.history_bar));
            canvas.drawRect(centre - barWidth / 2, barTop, centre + barWidth / 2, bottom, paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.history_text));
            if (selected) {
                canvas.drawText(getResources().getString(R.string.history_minutes, height[i]), centre, barTop - textSize / 2, paint);
            }
            if (style == 2) {
                canvas.drawText(weekDays[i], centre, bottom + textSize * 1.5f, paint);
            } else if (i % 6 == 0) {
                canvas.drawText(i + ":00", centre, bottom + textSize * 1.5f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Consuming DOWN is what lets the later UP event arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // Only the down and up positions matter, and the move must exceed an eighth of the
                // width; on a 720-pixel view that is more than 90 pixels. A left swipe gives a
                // negative dx, so forward is true.
                if (listener != null && Math.abs(dx) > getWidth() / 8f) {
                    listener.onHistoryViewTouch(dx < 0);
                }
                return true;
            default:
                return true;
        }
    }
}
