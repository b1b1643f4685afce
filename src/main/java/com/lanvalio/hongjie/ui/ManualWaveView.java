/*
 * While running, a runnable that posts itself again adds a creation time at most once every mSpeed
 * ms. onDraw turns each circle's age into a fraction of mDuration, draws a centred circle whose
 * radius grows and whose alpha fades through the interpolator, and drops circles that have
 * finished. It keeps redrawing every 10 ms while any remain. The largest radius comes from
 * setMaxRadius or, if that was never called, from the view's size.
 */
package com.lanvalio.hongjie.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手动按摩的水波纹：每隔speed毫秒从中心生成一个圆，duration毫秒内扩散到最大半径并渐隐
 */
public class ManualWaveView extends View {
    private long mDuration = 2000;
    private int mSpeed = 500;
    private float mMaxRadiusRate = 0.85f;
    private float mMaxRadius;
    /**
     * Once setMaxRadius is called, a size change no longer recomputes the radius.
     */
    private boolean mMaxRadiusSet;
    private boolean mIsRunning;
    private long mLastCreateTime;
    /**
     * Creation times in milliseconds, oldest first; each one is removed once its age reaches
     * mDuration.
     */
    private List<Long> mCircles = new ArrayList<>();
    private Interpolator mInterpolator = new LinearInterpolator();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // Posts itself again, so circles keep coming until stop clears mIsRunning and
                // removes the pending post.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public ManualWaveView(Context context) {
        super(context);
    }

    public ManualWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        mMaxRadiusRate = maxRadiusRate;
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
        mMaxRadiusSet = true;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs at once, so the first circle appears without waiting a full interval.
            mCreateCircle.run();
        }
    }

    public void stop() {
        mIsRunning = false;
        // Only creation stops; circles already drawn finish fading because onDraw keeps redrawing
        // until the list is empty.
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mMaxRadiusSet) {
            // A 400x300 view with rate 0.85 gives 300 * 0.85 / 2 = 127.5. Changing the rate later
            // takes effect only at the next size change.
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2f;
        }
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Creations closer together than mSpeed ms are dropped.
        if (now - mLastCreateTime < mSpeed) {
            return;
        }
        mCircles.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = mPaint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // With mDuration 2000 and a circle 500 ms old, percent is 0.25. With the linear
            // interpolator it is drawn at a quarter of the largest radius and three quarters of
            // the base alpha.
            float percent = (now - iterator.next()) * 1.0f / mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(percent);
            mPaint.setAlpha((int) (alpha * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mMaxRadius * value, mPaint);
        }
        // The base alpha is restored so the next frame fades from the same starting value.
        mPaint.setAlpha(alpha);
        if (mCircles.size() > 0) {
            // The redraw loop stops once the last circle has finished.
            postInvalidateDelayed(10);
        }
    }
}
