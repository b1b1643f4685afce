/*
 * Draws a circular progress dial, layer by layer in this order: an outer filled disc, a blurred
 * outer ring, an inner disc with a wave image in its lower part, a ring with 72 tick marks, an arc
 * for the current progress, and extra arcs for listed segments. onMeasure sets the radius, the
 * center and the scaled wave bitmap, and onDraw translates to the center before painting the
 * layers. Progress and start angle are set through synchronized setters that request a redraw from
 * any thread, and setMinutes supplies the segment arcs. Colors come from XML attributes as
 * resource ids, with accent and circle colors as defaults.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanvalio.hongjie.R;

import java.util.List;

public class MyView extends View {
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.3f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0f;
    private BitmapShader mWaveShader;
    private float mDefaultWaterLevel;
    private float mDefaultWaveLength;
    private float mDefaultAmplitude;
    /**
     * Divisor for all arc sweeps; setMax keeps it at 1 or more.
     */
    private int max = 100;
    /**
     * Start angle of the progress arc in degrees, where 0 is the 3 o'clock position and sweeps go
     * clockwise.
     */
    private float angle = 0;
    private int progress = 20;
    private float circleLineWidth;
    private int circleLineColor;
    private float circleLIneScaleWidth;
    private int circleLineScaleColor;
    private int background;
    private int outColor;
    private int outSideColor;
    private PointF centerPoints;
    private int mBehindWaveColor;
    private int mFrontWaveColor;
    private Paint paint;
    /**
     * Ring radius in px, set in onMeasure to half the width minus 15 dp.
     */
    private int radius;
    /**
     * left and top are the wave bitmap's top-left corner relative to the center, set in onMeasure.
     */
    private int left;
    private int top;
    private int endX;
    private int endY;
    private float ratio;
    private Bitmap bitmap;
    List<Float> angles;
    List<Integer> progress_info;

    public MyView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the caller's lists as given. Each start angle angles.get(i) is drawn with sweep
     * progress_info.get(i), so progress_info needs at least as many entries as angles.
     */
    public void setMinutes(List<Float> angles, List<Integer> progress_info) {
        this.angles =angles;
        this.progress_info = progress_info;
        invalidate();
    }


    public MyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //init params
        initView();
        // The colors are kept as resource ids and only resolved to colors in onDraw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_param);

        circleLineWidth = typedArray.getDimension(R.styleable.circle_param_circleStrokeWidth, getDpValue(6));
        circleLineColor = typedArray.getResourceId(R.styleable.circle_param_circleStrokeColor, R.color.colorAccent);
        circleLineScaleColor = typedArray.getResourceId(R.styleable.circle_param_circleScaleStrokeColor, R.color.colorAccent);
        circleLIneScaleWidth = typedArray.getDimension(R.styleable.circle_param_circleScaleStrokeWidth, getDpValue(3));
        background = typedArray.getResourceId(R.styleable.circle_param_background, R.color.colorAccent);

        outColor = typedArray.getResourceId(R.styleable.circle_param_outCircleColor, R.color.circle_out);

        outSideColor = typedArray.getResourceId(R.styleable.circle_param_outSideCircleColor, R.color.circle_outside);

        centerPoints = new PointF();

        mBehindWaveColor = Color.parseColor("#28FFFFFF");
        mFrontWaveColor = Color.parseColor("#3CFFFFFF");
        typedArray.recycle();
    }

    public synchronized void setMax(int max) {
        // Keeps the sweep formula progress * 360 / max from dividing by zero.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 1");
        }
        this.max = max;
    }


    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) throws IllegalArgumentException {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so with max 100 a progress of 150 is stored as 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }


    /**
     * 设置角度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param angle
     */
    public synchronized void setAngle(float angle) {
        this.angle = angle;
        postInvalidate();
    }

    private float getDpValue(int dp) {
        // Converts dp to px using the display density; 6 dp at density 2 gives 12 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(circleLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleLineWidth);
        paint.setAntiAlias(true);
        // A software layer is needed because BlurMaskFilter, used for the outer ring in onDraw, is
        // not drawn under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 创建shader
     */
    private void createShader() {
        mDefaultAngularFrequency = 2.0 * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / getWidth();
        mDefaultAmplitude = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        mDefaultWaterLevel = getHeight() * DEFAULT_WATER_LEVEL_RATIO;
        mDefaultWaveLength = getWidth();

        Bitmap mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);

        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);
        // Draw default waves into the bitmap
        // y=Asin(wx+b)+h
        final int endX = getWidth() + 1;
        final int endY = getHeight() + 1;

        float[] waveY = new float[endX];

        wavePaint.setColor(mBehindWaveColor);
        for (int beginX = 0; beginX < endX; beginX++) {
            double wx = beginX * mDefaultAngularFrequency;
            float beginY = (float) (mDefaultWaterLevel + mDefaultAmplitude * Math.sin(wx));
            mCanvas.drawLine(beginX, beginY, beginX, endY, wavePaint);

            waveY[beginX] = beginY;
        }

        wavePaint.setColor(mFrontWaveColor);
        final int wave2Shift = (int) (mDefaultWaveLength / 4);
        for (int beginX = 0; beginX < endX; beginX++) {
            mCanvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
        }
        // Use the bitmap to create the shader
        mWaveShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

        paint.setShader(mWaveShader);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All later coordinates are relative to the view center.
        canvas.translate(centerPoints.x, centerPoints.y);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(outColor));//设置外层圆颜色
        // The outer disc reaches to 2 dp inside the view's half width, and the inner disc of ring
        // radius is drawn over it.
        canvas.drawCircle(0, 0, getWidth() / 2 - getDpValue(2), paint);
        paint.setColor(getResources().getColor(background));
        canvas.drawCircle(0, 0, radius, paint);//绘制首层实心圆
        //设置投影效果
        paint.setAlpha(180);
        paint.setStyle(Paint.Style.STROKE);
        BlurMaskFilter mBlur = new BlurMaskFilter(getDpValue(2), BlurMaskFilter.Blur.SOLID);
        // The blur applies only to this ring and is cleared below, before the bitmap and the ring
        // are drawn.
        paint.setMaskFilter(mBlur);
        paint.setStrokeWidth(getDpValue(2));
        paint.setColor(getResources().getColor(outSideColor));
        canvas.drawCircle(0, 0, getWidth() / 2 - getDpValue(1), paint);
        paint.setAlpha(250);
        paint.setMaskFilter(null);
        if (bitmap != null) {
            // Drawn only after onMeasure has loaded the bitmap.
            canvas.drawBitmap(bitmap, left, top, paint);
        }
        canvas.save();
        paint.setColor(getResources().getColor(circleLineColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleLineWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawCircle(0, 0, radius, paint);
        paint.setColor(getResources().getColor(circleLineScaleColor));
        float x = centerPoints.x;
        int r = radius;
        canvas.save();
        // 72 ticks turned 5 degrees apart cover the full circle. Every sixth tick, one each 30
        // degrees, is twice as wide and more opaque.
        for (int i = 0; i < 72; i++) {
            if (i % 6 == 0) {
                paint.setStrokeWidth(circleLIneScaleWidth * 2);
                paint.setAlpha(150);
            } else {
                paint.setStrokeWidth(circleLIneScaleWidth);
                paint.setAlpha(80);
            }
            // Each tick straddles the ring at its top, from a third of the ring width inside to a
            // third outside, and the rotation moves the next tick around.
            canvas.drawLine(0, -radius + circleLineWidth / 3, 0, -radius - circleLineWidth / 3, paint);
            canvas.rotate(5, 0, 0);
        }
        // Undoes the 72 rotations so the arcs below start from the unrotated frame.
        canvas.restore();

        RectF f = new RectF(-radius, -radius, radius, radius);
        paint.setColor(getResources().getColor(circleLineColor));
        paint.setStrokeWidth(circleLineWidth * 2 / 3);
        paint.setAlpha(200);
        // Uses integer math: progress 20 with max 100 gives 72 degrees, drawn as 70 because 2
        // degrees are dropped whenever the sweep is over 2.
        int curAngle = progress * 360 / max;
        canvas.drawArc(f, angle, curAngle > 2 ? curAngle - 2 : curAngle, false, paint);
        paint.setColor(getResources().getColor(circleLineScaleColor));
        paint.setStrokeWidth(circleLineWidth / 3);
        // The second pass draws a narrower arc in the scale color over the wider one, giving a
        // two-tone line.
        canvas.drawArc(f, angle, curAngle > 2 ? curAngle - 2 : curAngle, false, paint);
        paint.setColor(getResources().getColor(circleLineScaleColor));
        paint.setStrokeWidth(circleLineWidth * 2 / 3);
        // Round caps apply only to the segment arcs drawn after this.
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (angles != null && progress_info != null) {
            for (int i = 0; i < angles.size(); i++) {
                // Each segment sweep is progress_info.get(i) * 360 / max in integer math, so with
                // max 100 a value of 10 sweeps 36 degrees.
                canvas.drawArc(f, angles.get(i), (progress_info.get(i)) * 360 / max, false, paint);
            }
        }
        canvas.restore();
    }

    private double mDefaultAngularFrequency;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = measureWidth(widthMeasureSpec);
        int mHeight = measureHeight(heightMeasureSpec);
        // For a width of 400 px at density 2, 15 dp is 30 px, so the radius is 170 px.
        radius = mWidth / 2 - (int) getDpValue(15);
        centerPoints.x = mWidth / 2;
        centerPoints.y = mHeight / 2;
        mDefaultAngularFrequency = 2.0 * Math.PI / mWidth;
        mDefaultAmplitude = mHeight * DEFAULT_AMPLITUDE_RATIO;
        mDefaultWaterLevel = mHeight * DEFAULT_WATER_LEVEL_RATIO;
        mDefaultWaveLength = mWidth;
        endX = mWidth + 1;
        endY = mHeight + 1;

        // Places the wave bitmap on a chord 15 degrees below the center: for radius 100, left is
        // -96 and top is 25.
        left = (int) (-radius * Math.cos((Math.PI / 180) * 15));
        top = (int) (radius * Math.sin((Math.PI / 180) * 15));
        bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.wave );
        // Scales the bitmap so its width equals the chord length 2 * |left|, 192 px in the example
        // above, keeping its aspect ratio.
        ratio = (Math.abs(left) * 2f / bitmap.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * AT_MOST and EXACTLY both take the offered size; UNSPECIFIED gives 0.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }
}
