/*
 * Draws a round battery gauge: two filled discs, a blurred rim, a filled segment whose height
 * follows the charge level, the number with a % and a label, and two stroked rings on top. Colors
 * and the label are read from layout attributes as resource ids and turned into colors on each
 * draw. onMeasure sets the radius and centre that every drawing step uses, so it has to run before
 * onDraw. setMax and setBattValue change the level, and one Paint is reconfigured step by step
 * through onDraw and drawText, so the order of those steps matters.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanvalio.hongjie.R;

import java.util.List;

public class BattBackgroundView extends View {

	/**
	 * 内圆主题色
	 */
	private int	circleLineColor ;

	/**
	 * 外Scale色
	 */
	private int	circleLineScaleColor;

	/**
	 * 最大进度,默认100
	 */
	private int	max					= 100;

	/**
	 * 圆心坐标
	 */
	private PointF centerPoints;
	/**
	 * 内圆线宽
	 */
	private float				circleLineWidth;

	/**
	 * 画笔
	 */
	private Paint				paint;

	private float angle				= 90;

	/**
	 * 当前进度
	 */
	private int	progress			= 0;

	/**
	 * 内圆半径
	 */
	private int	radius;

	List<Float> angles;
	
	List<Integer> progress_info;
	/**
	 * 字体
	 */
	Typeface fontFace_bold;

	Typeface fontFace_italic;
	
	/**
	 * Always set together with progress in setBattValue; this copy is the one printed as text.
	 */
	private int	battValue	=	0;

	/**
	 * Base text size in pixels, 15 unless the attribute gives one; drawText scales it by 1.5, 2.5
	 * or 3.
	 */
	private int	chars_size	=	0;

	/**
	 * Color resource id for the filled level segment.
	 */
	private int	progressBackground;

	private int	background;

	private int	outColor;

	private int	outSideColor;

	/**
	 * String resource id of the label drawn under the percentage.
	 */
	private int	chars;
	
	public BattBackgroundView(Context context) {
		this(context, null);
	}

	public BattBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public void setMinutes(List<Float> angles,List<Integer> progress_info){
		this.angles = angles;
		this.progress_info = progress_info;
		this.invalidate();
	}
	public BattBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取自定义属性集合
		initView();
		// Colors are read with getResourceId, so each attribute must reference a color resource; a
		// literal color value falls back to the given default.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.circle_param);
		// 圆周宽度
		circleLineWidth = a.getDimension(R.styleable.circle_param_circleStrokeWidth, getDpValue(6));
		// 主色调(圆圈颜色)
		circleLineColor = a.getResourceId(R.styleable.circle_param_circleStrokeColor, R.color.batt_wave);
		// 刻度圈颜色
		circleLineScaleColor = a.getResourceId(R.styleable.circle_param_circleScaleStrokeColor, R.color.batt_wave);
		//进度颜色
		progressBackground = a.getResourceId(R.styleable.circle_param_backgroundColor, R.color.batt_wave);
		//图形背景色
		background	=	a.getResourceId(R.styleable.circle_param_background, R.color.batt_wave);
		//外层圆弧颜色
		outColor	=	a.getResourceId(R.styleable.circle_param_outCircleColor,R.color.cir_out);
		//外层扩散白色背景颜色
		outSideColor	=	a.getResourceId(R.styleable.circle_param_outSideCircleColor,R.color.cir_outside);
		//文字
		chars	=	a.getResourceId(R.styleable.circle_param_chars, R.string.power);
		chars_size	=	a.getInt(R.styleable.circle_param_chars_size,15);
		// Created here and filled in by onMeasure.
		centerPoints	=	new PointF();
		a.recycle();
	}

	/**
	 * 设置最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Only negatives are rejected; the new max neither re-clamps the current progress nor
		// triggers a redraw.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param progress
	 */
	public synchronized void setBattValue(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, e.g. 120 with max 100 stores 100, so the check below
		// always holds.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.battValue = progress;
			this.progress = progress;
			// postInvalidate lets this setter be called off the UI thread; the redraw runs later
			// on the UI thread.
			this.postInvalidate();
		}
	}

	/**
	 * 单位转换dp>px
	 * @param dp
	 */
	private float getDpValue(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getContext().getResources().getDisplayMetrics());
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		paint = new Paint();
		paint.setColor(circleLineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleLineWidth);
		paint.setAntiAlias(true); // 抗锯齿
		// A software layer makes the BlurMaskFilter used for the rim in onDraw take effect, since
		// hardware-accelerated canvases may ignore mask filters.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);	//关闭硬件加速
	}

	/**
	 * 重写onDraw
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//移动坐标，通过坐标点move，实现drawCircle的x和y居中
		canvas.translate(centerPoints.x, centerPoints.y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(outColor));
		// This disc reaches 2dp inside the half-width, well beyond radius, which is 10dp inside
		// it; the blurred ring below sits 1dp inside.
		canvas.drawCircle(0, 0, getWidth()/2-getDpValue(2), paint);
		
		paint.setColor(getResources().getColor(background));
		canvas.drawCircle(0, 0, radius, paint);
		//画外圆圈环形阴影
		paint.setAlpha(180);
		paint.setStyle(Paint.Style.STROKE);
		BlurMaskFilter bmf = new  BlurMaskFilter(getDpValue(2), BlurMaskFilter.Blur.SOLID);
		// With SOLID the stroke stays opaque and only a soft halo spreads outward.
		paint.setMaskFilter(bmf);
		paint.setStrokeWidth(getDpValue(2));
		paint.setColor(getResources().getColor(outSideColor));
		canvas.drawCircle(0, 0, getWidth()/2-getDpValue(1), paint);
		paint.setAlpha(250);
		// The mask filter is cleared so the segment, text and rings that follow are sharp.
		paint.setMaskFilter(null);
		paint.setStyle(Paint.Style.FILL);
		// The oval is inset by half the stroke width so the segment's edge meets the inner edge of
		// the ring drawn later.
		RectF oval = new RectF(-radius + circleLineWidth/2, -radius+ circleLineWidth/2, radius - circleLineWidth/2,
				radius- circleLineWidth/2);
		// The arc uses integer math: with max 100 and progress 75, 25*180/100 = 45, so it starts
		// at -45° and sweeps 360-90 = 270° clockwise to 225°; filled with useCenter false, the
		// chord between those two ends bounds a segment rising from the bottom. progress equal to
		// max gives a full circle, 0 a zero sweep.
		paint.setColor(getResources().getColor(progressBackground));  //进度颜色
		// 画弧
		canvas.drawArc(oval, (max-progress)*180/max-90, 360-((max-progress)*180/max*2), false, paint);
		//画电量中间的文字
		drawText(canvas);
		
		// The rings come after the segment and text so they overlap them; the thinner
		// scale-colored stroke lands on the centre line of the wider main ring.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(circleLineColor));  //主色调
		paint.setStrokeWidth(circleLineWidth);
		canvas.drawCircle(0, 0, radius, paint);
		
		paint.setStrokeWidth(circleLineWidth/3);
		paint.setColor(getResources().getColor(circleLineScaleColor));  //刻度圈颜色
		canvas.drawCircle(0, 0, radius, paint);
		
	}

	/**
	 * Draws the number and a smaller % as one horizontally centred pair with the baseline 3dp
	 * below the centre, then centres the label with its baseline 18dp below.
	 */
	private void drawText(Canvas canvas) {
		String battertText	=	"";
		// 充满电时数字较长，字号缩小
		float textSize	=	battValue == 100?chars_size*2.5f:chars_size*3f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(circleLineColor));
		
		//设置内部显示的文字内容
		battertText	= "" + battValue;
		paint.setStrokeWidth(4);
		paint.setTextSize(textSize);
		float valueTextWidth = paint.measureText(battertText);
		Paint.FontMetrics valueTextFontMetrics = paint.getFontMetrics();
		float valueTextHeight = valueTextFontMetrics.descent + valueTextFontMetrics.ascent;
		//设置单位
		paint.setTextSize(chars_size);
		float percent_width	=	paint.measureText("%");
		//重设适应的图形字体大小
		paint.setTextSize(textSize);
		//画Value的文字
		float start = -(percent_width+valueTextWidth)/2;
		canvas.drawText(battertText, start, this.getDpValue(3), paint);
		
		//画%
		paint.setTextSize(chars_size*1.5f);
		canvas.drawText("%", start + valueTextWidth, this.getDpValue(3), paint);
		
		//画单位：电/正在充电
		String chars = getResources().getString(this.chars);
		paint.setTextSize(chars_size*1.5f);
		float pec_width = paint.measureText(chars);
		Paint.FontMetrics fm_pec = paint.getFontMetrics();
		float pecTextHeight = fm_pec.descent + fm_pec.ascent;
		canvas.drawText(chars, -pec_width/2, this.getDpValue(18),paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 圆心，半径，以及实心圆
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		// The radius is taken from width only, leaving 10dp: a view 200px wide at density 2 gives
		// 100 - 20 = 80.
		radius = width / 2 - (int) this.getDpValue(10 );
		
		int centerX	=	width/2;
		int centerY	=	height/2;
		// The canvas is translated here in onDraw, so every shape is drawn around (0, 0).
		centerPoints.x	=	centerX;
		centerPoints.y	=	centerY;
		setMeasuredDimension(width, height);
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		// Under UNSPECIFIED the result stays 0, so the view gets a size only when the parent gives
		// a bound.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			// UNSPECIFIED时为0，否则取父控件给的大小
			result = specSize;
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// Same rule as measureWidth: 0 under UNSPECIFIED.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			// UNSPECIFIED时为0，否则取父控件给的大小
			result = specSize;
		}
		return result;
	}
	
	
}
