/*
 * Shows a ruler for picking a whole value from 0 to 180 by dragging, with the value under a fixed
 * pointer in the centre. Finger movement builds up, and each full tick spacing of 10dp becomes one
 * step. Each changed value is reported to OnScrollListener. setmCountScale sets the value from
 * code without notifying the listener. onDraw draws only the ticks that fit on either side of the
 * centre.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvalio.hongjie.R;

/**
 * 水平刻度尺:左右拖动选择分钟数,中间的指针指向当前刻度
 */
public class HorizontalScaleScrollView extends View {

    private static final int MIN_SCALE = 0;
    private static final int MAX_SCALE = 180;

    private int mCountScale;
    private final float mSpace;
    private float mLastX;
    private float mDrag;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrollListener mScrollListener;

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpace = 10 * density;
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmCountScale(int scale) {
        mCountScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDrag = 0;
                // Keeps the parent from taking over the gesture, such as a scrolling container
                // claiming the horizontal moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指向左拖动,刻度变大
                mDrag += mLastX - event.getX();
                mLastX = event.getX();
                // Only whole spacings step, and the rest stays in mDrag so slow drags still add
                // up. For example, with a 30-pixel spacing, a 75-pixel drag gives 2 steps and 15
                // pixels left over; -75 gives -2 and -15.
                int steps = (int) (mDrag / mSpace);
                if (steps != 0) {
                    mDrag -= steps * mSpace;
                    int scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mCountScale + steps));
                    // At either end the clamped value does not change, so there is no redraw and
                    // no callback.
                    if (scale != mCountScale) {
                        mCountScale = scale;
                        invalidate();
                        if (mScrollListener != null) {
                            mScrollListener.onScaleScroll(mCountScale);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        mPaint.setColor(getResources().getColor(R.color.menu_scale));
        // The number of ticks that fit in half the width, plus one so partly visible edge ticks
        // are drawn; a centre at 360 with a 30-pixel spacing gives 13.
        int half = (int) (centerX / mSpace) + 1;
        for (int i = Math.max(MIN_SCALE, mCountScale - half); i <= Math.min(MAX_SCALE, mCountScale + half); i++) {
            float x = centerX + (i - mCountScale) * mSpace;
            // Every tenth tick is half the height and labelled, every fifth is a third, and the
            // rest are a fifth.
            float length = i % 10 == 0 ? bottom / 2 : (i % 5 == 0 ? bottom / 3 : bottom / 5);
            canvas.drawLine(x, bottom, x, bottom - length, mPaint);
            if (i % 10 == 0) {
                canvas.drawText(String.valueOf(i), x, mPaint.getTextSize(), mPaint);
            }
        }
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // The pointer is a bar two stroke widths wide, running from 30% of the height down to the
        // bottom.
        canvas.drawRect(centerX - mPaint.getStrokeWidth(), bottom * 0.3f, centerX + mPaint.getStrokeWidth(), bottom, mPaint);
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }
}
