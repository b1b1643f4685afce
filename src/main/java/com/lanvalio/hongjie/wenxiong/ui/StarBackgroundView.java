/*
 * Draws a round badge: a filled outer disc and an inner disc in colours from the layout
 * attributes, a centred number followed by the word "star", a blurred outer ring, a bitmap scaled
 * to the inner diameter below the centre, and two rings on the inner disc's edge. onMeasure fixes
 * the centre, the inner radius and the bitmap scale that onDraw reads. setStarValue,
 * setBitmapsource and setMinutes change state and ask for a redraw. One Paint object is reused by
 * every drawing step, so each step sets the style, colour, width and filter it needs before it
 * draws.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanvalio.hongjie.R;

import java.util.List;

public class StarBackgroundView extends View {

    //进度条最大值
    private int max = 100;
    //圆心坐标和半径
    private PointF centerPoints;
    /**
     * Inner disc radius in pixels: half the measured width minus 10dp, set in onMeasure and 0
     * until then.
     */
    private int radius;
    //画笔
    private Paint paint;
    //开始画的弧度和扫过的弧度
    private float angle = 90f;
    //当前进度
    private int progress = 20;
    /**
     * Number drawn in the centre; setStarValue keeps it within 0..max.
     */
    private int starValue=90;
    //画圆的线的大小、颜色
    private float circleLineWidth;
    private int circleLineColor;
    //画圆的扫过的颜色
    private int circleLineScaleColor;
    List<Float> angles;
    List<Integer> progress_info;
    private int background;
    private int outColor;
    private int outSideColor;
    Bitmap bitmap;
    /**
     * Scale factor for the bitmap in onDraw; it stays 0 until onMeasure or setBitmapsource sets
     * it, and at 0 the bitmap is drawn at zero size.
     */
    float ratio;
    private int chars=0;
    private int chars_size=0;
    Typeface fontFace_bold,fontFace_italic;
    Context context;

    /**
     * A view created in code passes null attributes down the chain, so every styled value falls
     * back to its default.
     */
    public StarBackgroundView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the caller's list objects themselves rather than copies, so later changes to them are
     * shared; invalidate() must be called on the UI thread.
     */
    public void setMinutes(List<Float> angles, List<Integer> progress_info) {
        this.angles = angles;
        this.progress_info = progress_info;
        invalidate();
    }

    public StarBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // initView runs before the attributes below are read, so the paint starts with colour 0
        // and stroke width 0; onDraw sets both before each use.
        initView();

        // Colors are kept as resource ids and resolved on every draw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_param);
        // The stroke width defaults to 4dp converted to pixels.
        circleLineWidth = typedArray.getDimension(R.styleable.circle_param_circleStrokeWidth, getDpValue(4));
        circleLineColor = typedArray.getResourceId(R.styleable.circle_param_circleStrokeColor, R.color.colorAccent);
        circleLineScaleColor = typedArray.getResourceId(R.styleable.circle_param_circleScaleStrokeColor, R.color.colorAccent);
        background=typedArray.getResourceId(R.styleable.circle_param_background,R.color.colorAccent);
        outColor=typedArray.getResourceId(R.styleable.circle_param_outCircleColor,R.color.cir_out);
        outSideColor=typedArray.getResourceId(R.styleable.circle_param_outSideCircleColor,R.color.cir_outside);
        // Read as a plain int and later passed to setTextSize, so it counts as pixels, not sp.
        chars_size=typedArray.getInt(R.styleable.circle_param_chars_size,15);
        centerPoints = new PointF();
        int resourceId = typedArray.getResourceId(R.styleable.circle_param_image, R.mipmap.ic_menu_image);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // recycle hands the TypedArray back for reuse, so it must come after the last read.
        typedArray.recycle();
    }

    //设置最大进度数
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    //设置星值，超过最大值时取最大值
    public synchronized void setStarValue(int starValue) {
        if (starValue < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped: with max 100, setStarValue(150) shows 100. postInvalidate
        // lets this be called from a thread other than the UI thread.
        if (starValue > max) {
            starValue = max;
        }
        if (starValue <= max) {
            this.starValue = starValue;
            postInvalidate();
        }
    }

    /**
     * Until the next onMeasure the bitmap spans the full view width (view width divided by bitmap
     * width); onMeasure then scales it to the inner diameter, which is 20dp narrower.
     */
    public void setBitmapsource(int id) {
        bitmap = BitmapFactory.decodeResource(getResources(), id);
        // Before layout the width is 0; the next measure pass sets the ratio again.
        ratio = (float) getWidth() / bitmap.getWidth();
        postInvalidate();
    }


    /**
     * Converts dp to pixels with the display density: 10dp is 20px at density 2.
     */
    private float getDpValue(int value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(circleLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleLineWidth);
        paint.setAntiAlias(true);
        // The software layer lets the BlurMaskFilter in onDraw take effect, because
        // hardware-accelerated drawing ignores mask filters on older API levels.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin to the centre, so every circle below is drawn around (0, 0).
        canvas.translate(centerPoints.x, centerPoints.y);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(outColor));
        // The outer disc reaches 2dp short of half the width, which makes it 8dp wider than the
        // inner disc. All radii come from the width only, so a view shorter than it is wide cuts
        // the discs at top and bottom.
        canvas.drawCircle(0, 0, getWidth()/2-getDpValue(2), paint);
        paint.setColor(getResources().getColor(background));
        canvas.drawCircle(0, 0, radius, paint);

        // Text is drawn after both discs so it sits on top of them, while the paint is still in
        // FILL style.
        drawText(canvas);

        paint.setAlpha(180);
        paint.setStyle(Paint.Style.STROKE);
        // The ring is 2dp wide and centred at half width minus 1dp, so it runs from the outer
        // disc's edge to the view edge; the blur also spreads 2dp.
        BlurMaskFilter filter = new BlurMaskFilter(getDpValue(2), BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(filter);
        paint.setStrokeWidth(getDpValue(2));
        paint.setColor(getResources().getColor(outSideColor));
        canvas.drawCircle(0, 0, getWidth()/2-getDpValue(1), paint);
        paint.setAlpha(250);
        // Clearing the filter keeps the blur off the bitmap and the rings below, while alpha stays
        // 250 for the bitmap draw.
        paint.setMaskFilter(null);

        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            // Centres the scaled bitmap horizontally and puts its top half its scaled height below
            // the centre. A 64px bitmap at ratio 4.375 becomes 280px wide, spans x -140..140, and
            // has its top at y 140.
            matrix.postTranslate(-(bitmap.getWidth() * ratio) / 2, bitmap.getHeight() * ratio / 2);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(circleLineColor));
        paint.setStrokeWidth(circleLineWidth);
        // A ring of full line width on the inner disc's edge, followed by a ring a third as thick
        // in the scale colour over its middle.
        canvas.drawCircle(0, 0, radius, paint);

        /**
         * 画刻度
         */
        paint.setStrokeWidth(circleLineWidth/3);
        paint.setColor(getResources().getColor(this.circleLineScaleColor));
        canvas.drawCircle(0,0,radius,paint);
    }
    private void drawText(Canvas canvas){

        // Digits are 1.3 times chars_size, or 1.0 times for exactly 100, which under the default
        // max is the only three-digit value; with chars_size 15 that gives 19.5px or 15px.
        float IntegerTextSize=chars_size*1.3f;
        if (starValue==100){
            IntegerTextSize=chars_size*1f;
        }
        paint.setColor(getResources().getColor(circleLineColor));
        String starIntegerText=starValue+"";
        paint.setStrokeWidth(4);
        paint.setTextSize(IntegerTextSize);
        float IntegerTextWidth=  paint.measureText(starIntegerText);

        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        float top = fontMetrics.descent -fontMetrics.ascent;


        paint.setTextSize(chars_size);
        float starTextWidth=paint.measureText("star");

        float pointTextWidth=0;
        paint.setTextSize(IntegerTextSize);
        // The start x is minus half of the digits' width plus the width of "star" measured at
        // chars_size, which centres that run around x 0; pointTextWidth adds nothing.
        float pointStarStart=-(IntegerTextWidth+pointTextWidth+starTextWidth)/2;

        // Baseline at y 0, so the text stands on the horizontal centre line, in the upper half of
        // the disc.
        canvas.drawText(starIntegerText, pointStarStart, -0, paint);

        pointStarStart=pointStarStart+IntegerTextWidth;
        // "star" follows straight after the digits, drawn at chars_size/1.2, which is smaller than
        // the size it was measured at.
        paint.setTextSize(chars_size/1.2f);
        canvas.drawText("star",pointStarStart, -0, paint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // Width and height are the spec sizes as given: with a width of 300px at density 1, the
        // centre x is 150 and the radius 140.
        centerPoints.x = width/2;
        radius=width/2-(int) getDpValue(10);
        centerPoints.y = height/2;
        // With radius 140 and a 64 px bitmap the ratio is 4.375. A null bitmap (an image that is
        // no bitmap) is not drawn.
        if (bitmap != null) {
            ratio = ((radius * 2f)) / bitmap.getWidth();
        }
        setMeasuredDimension(width, height);
    }


    //    导入上面动态获取的宽度，导出相对应的View的宽度
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);//得到模式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);//得到尺寸

        // Every mode returns the spec size, so wrap_content takes all the room the parent offers.
        switch (specMode) {
//            如果是固定的大小，那就不要去改变它
            case MeasureSpec.EXACTLY://相当于match_parent或者写的是具体的值如100dp
                result = specSize;
                break;
//            如果是最大大小，那么就是有一个最大值的了
            case MeasureSpec.AT_MOST://wrap_content
                result = specSize;
                break;
            default://UNSPECIFIED, e.g. in a ScrollView: the size the parent offers
                result = specSize;
                break;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the same rule as measureWidth: the height is the spec size in every mode.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            default://UNSPECIFIED, e.g. in a ScrollView: the size the parent offers
                result = specSize;
                break;
        }
        return result;
    }
}
