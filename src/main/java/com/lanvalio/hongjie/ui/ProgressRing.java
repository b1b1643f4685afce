/*
 * Draws a ring-shaped progress indicator: a round-capped background circle, a progress arc whose
 * color shifts from a start color to an end color, and a line of text. The constructor reads
 * layout attributes first and then sets up the paints from those values, so initAttrs must run
 * before initPaint. onMeasure fixes the arc bounds once, and onDraw uses them. With showAnim set,
 * the drawn progress starts at zero and each onDraw raises it by two and asks for another frame
 * until it reaches the target; setProgress restarts this.
 */
package com.lanvalio.hongjie.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanvalio.hongjie.R;

public class ProgressRing extends View {

    //初始角度
    private int startAngle;
    //扫过角度
    private int sweepAngle;

    //进度圆条的宽度
    private float progressWidth;

    //进度
    private int progress;
    /**
     * The value actually drawn: it trails progress while animating and equals it otherwise.
     */
    private int curProgress;
    //进度条中心圆的进度文字及颜色
    private String mText = "水油";
    private int textColor;
    //进度条外圆环的背景圆颜色
    private int bgColor;
    //进度条从进度条起始颜色到进度条结束渐变颜色(显示进度)
    private int progressStartColor;
    private int progressEndColor;


    //背景画笔
    private Paint bgPaint;
    //绘制进度
    private Paint progressPaint;

    //测量高度和宽度
    private int mMeasureWidth;
    private int mMeasureHeight;
    //圆环尺寸
    private RectF pRectF;
    private Context mContext;

    private boolean showAnim;
    /**
     * Degrees of arc per one percent of progress, derived from sweepAngle in initAttrs.
     */
    private float unitAngle;
    private Paint mTextPaint;

    public ProgressRing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mContext = context;
        initAttrs(attrs);
        initPaint();
    }

    /*
    自定义属性的布局
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.ProgressRing);
        progressStartColor = typedArray.getColor(R.styleable.ProgressRing_progressStartColor,0xFFFFFF00);
        // The end color falls back to the start color, so setting only one color gives a
        // single-color arc.
        progressEndColor = typedArray.getColor(R.styleable.ProgressRing_progressEndColor, progressStartColor);
        textColor = typedArray.getColor(R.styleable.ProgressRing_ringTextColor,Color.parseColor("#FF000000"));
        bgColor = typedArray.getColor(R.styleable.ProgressRing_bgColor,Color.parseColor("#FFFFFF"));
        progress =typedArray.getInt(R.styleable.ProgressRing_progress,0);
        progressWidth = typedArray.getDimension(R.styleable.ProgressRing_progressWidth, 50f);
        startAngle = typedArray.getInt(R.styleable.ProgressRing_startAngle,270);
        sweepAngle = typedArray.getInt(R.styleable.ProgressRing_sweepAngle,360);
        showAnim = typedArray.getBoolean(R.styleable.ProgressRing_showAnim,false);
        // Without animation the arc is drawn at its target value straight away.
        curProgress = showAnim ? 0 : progress;
        String text = typedArray.getString(R.styleable.ProgressRing_ringText);
        if (text != null) {
            mText = text;
        }
        // After recycling, unitAngle is derived: with the default sweep of 360, each percent is
        // 3.6 degrees.
        typedArray.recycle();
        //每1%进度对应的角度
        unitAngle = (float) (sweepAngle / 100.0);
    }

    private void initPaint(){
        //设置背景画笔
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(progressWidth);

        //设置进度条画笔
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);

        //设置文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(16));
        mTextPaint.setColor(textColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mMeasureWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();

        //画圆环RectF
        if (pRectF == null) {
            // The rectangle is inset by half the stroke width plus padding so the stroke fits
            // inside the view; a width of 50 gives an inset of 25. It is built only on the first
            // measure, so later size changes keep the old bounds.
            float center = progressWidth/2;
            pRectF = new RectF(center + getPaddingLeft(),
                    center + getPaddingTop(),
                    mMeasureWidth - center - getPaddingRight(),
                    mMeasureHeight - center - getPaddingBottom());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBg(canvas);
        drawProgress(canvas);
        if (curProgress < progress) {
            // Math.min stops the animation from overshooting: going from 95 to 100 draws 97, then
            // 99, then 100.
            curProgress = Math.min(curProgress + 2, progress);
            postInvalidate();
        }

        drawText(canvas);

    }

    //画进度条
    private void drawProgress(Canvas canvas) {
        //渐变色
        int endA = (int) (curProgress * unitAngle);
        // Draws one-degree segments from startAngle, each colored by its place along the filled
        // span. For example, progress 50 with a sweep of 360 gives endA 180, and segment 90 gets
        // ratio 0.5, the midpoint color. Casting endA to int drops fractional degrees.
        for (int i = 0; i <= endA; i++) {
            float ratio = (float) i / endA;
            progressPaint.setColor(getGradient(ratio, progressStartColor, progressEndColor));
            canvas.drawArc(pRectF, startAngle + i, 1, false, progressPaint);
        }
    }

    //画进度条背景
    private void drawBg(Canvas canvas) {
        bgPaint.setColor(bgColor);
        // The background is a full 360-degree circle starting at startAngle.
        canvas.drawArc(pRectF, startAngle, 360, false, bgPaint);
    }

    //画文字
    private void drawText(Canvas canvas) {
        int textLength,x,y;
        textLength = getTextWidth(mTextPaint, mText);
        y = dp2px(20);
        // The baseline sits 20dp from the top, and the text ends 20dp left of the horizontal
        // center.
        x = mMeasureWidth/2 - textLength - y;
        canvas.drawText(mText, x, y, mTextPaint);
    }

    //给外部调用设置文本的接口
    public void setText(String string) {
        mText = string;
        postInvalidate();
    }

    //给外部调用的进度控制
    public void setProgress(int _progress) {
        // Restarts the fill animation from zero toward the new value, or draws it at once without showAnim.
        curProgress = showAnim ? 0 : _progress;
        progress = _progress;
        postInvalidate();
    }

    //渐变函数
    public int getGradient(float ratio, int startValue, int endValue) {
        // Only the upper bound is clamped; callers pass ratios from 0 upward.
        if (ratio > 1f) {
            ratio = 1f;
        }
        //argb
        int sA = Color.alpha(startValue);
        int sR = Color.red(startValue);
        int sG = Color.green(startValue);
        int sB = Color.blue(startValue);

        int eA = Color.alpha(endValue);
        int eR = Color.red(endValue);
        int eG = Color.green(endValue);
        int eB = Color.blue(endValue);


        // Each channel is interpolated linearly and truncated: alpha 255 to 0 at ratio 0.5 gives
        // 127.
        int mA = (int) (sA + ratio * (eA - sA));
        int mR = (int) (sR + ratio * (eR - sR));
        int mG = (int) (sG + ratio * (eG - sG));
        int mB = (int) (sB + ratio * (eB - sB));

        return Color.argb(mA, mR, mG, mB);
    }

    //dp 2 px
    public int dp2px(int dpVal) {
        // applyDimension scales by the display density, and the cast truncates the result.
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, mContext.getResources().getDisplayMetrics());
    }

    //获取字体的宽度
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // A null or empty string measures 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph width is rounded up before summing, so the total can exceed the
                // string's fractional width.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
