/*
 * Draws a large circle anchored to the bottom centre of the view and a smaller circle on its
 * upper-right rim, each with a white border and a translucent dark cap over its upper part. The
 * large circle shows a minute count with two captions, the second chosen by the completion flag,
 * and the small circle shows a battery percentage. Sizes come from layout attributes, but
 * onMeasure replaces the large radius with half the width minus the small radius, so the view must
 * be measured before drawing. The setters store a value and call invalidate, and each text step
 * resets the shared text paint's size before measuring.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.ViewUtil;

public class BreInfoView extends View {
	/**
	 * getBitmapFromDrawable paints a ColorDrawable into a square bitmap of this side.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 1;

	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final int DEFAULT_BORDER_WIDTH = 0;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private final RectF mDrawableRect = new RectF();
	private final RectF mBorderRect = new RectF();

	private final Matrix mShaderMatrix = new Matrix();

	private final Paint mTextPaint = new Paint();
	private final Paint mShapePaint = new Paint();

	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;

	private int mArcToCenter = 10;

	/**
	 * Chooses which second caption drawTimeInfo shows.
	 */
	boolean isComplete = false;

	/**
	 * Read from innerCircleD in the constructor, then overwritten in onMeasure.
	 */
	private int mBigCircleRadiu;
	private int mBigCircleBorder;
	private int mBigCircleColor;

	private int mSmallCircleRadiu;
	private int mSmallCircleBorder;
	private int mSmallCircleColor;

	public BreInfoView(Context context) {
		this(context, null);
	}

	public BreInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BreInfoView, defStyle, 0);

		mBigCircleRadiu = a.getDimensionPixelSize(
				R.styleable.BreInfoView_innerCircleD, 0);
		mBigCircleBorder = a.getDimensionPixelSize(
				R.styleable.BreInfoView_outerInnerCircleW, 0);
		mBigCircleColor = a.getColor(R.styleable.BreInfoView_innerCircleColor,
				0);

		mSmallCircleRadiu = a.getDimensionPixelSize(
				R.styleable.BreInfoView_smallCircleD, 0);
		// Both border widths come from the same outerInnerCircleW attribute.
		mSmallCircleBorder = a.getDimensionPixelSize(
				R.styleable.BreInfoView_outerInnerCircleW, 0);
		mSmallCircleColor = a.getColor(R.styleable.BreInfoView_smallCircleColor,
				0);

		a.recycle();
		setup();
	}

	public BreInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin so the large circle plus its border just touches the bottom edge,
		// centred horizontally.
		canvas.translate(getWidth() / 2, getHeight() - mBigCircleRadiu
				- mBigCircleBorder);
		mArcToCenter = (int) ViewUtil.dip2px(getContext(), mArcToCenter);

		// 画大圆环
		mShapePaint.setColor(Color.WHITE);
		// A white disc larger by the border, covered by the colored disc, leaves the border as a
		// white ring.
		canvas.drawCircle(0, 0, mBigCircleRadiu + mBigCircleBorder, mShapePaint);
		mShapePaint.setColor(mBigCircleColor);
		canvas.drawCircle(0, 0, mBigCircleRadiu, mShapePaint);
		// 画大圆中椭圆
		canvas.drawPath(drawArc(mBigCircleRadiu, 180 + 3), mShapePaint);
		// 画大文字
		
		canvas.save();
		// The save before this call pairs with the restore at the end, undoing the translate to
		// the small circle.
		drawTimeInfo(canvas);
		// 画大圆圈中的小圆环
		mShapePaint.setColor(Color.WHITE);
		// Puts the small circle's centre at -45°, upper right with y down, on the middle of the
		// large border: radius 100 and border 10 give distance 105, an offset of about (74.2,
		// -74.2).
		canvas.translate((float)(Math.cos(Math.toRadians(-45)) * (mBigCircleRadiu + mBigCircleBorder / 2)), (float)(Math.sin(Math.toRadians(-45)) * (mBigCircleRadiu + mBigCircleBorder / 2)));
		canvas.drawCircle(0, 0, mSmallCircleRadiu + mSmallCircleBorder,
				mShapePaint);
		mShapePaint.setColor(mSmallCircleColor);
		canvas.drawCircle(0, 0, mSmallCircleRadiu, mShapePaint);
		// 小圆中椭圆
		canvas.drawPath(drawArc(mSmallCircleRadiu, 180), mShapePaint);
		// 画小圆中的电量信息
		drawBatteryInfo(canvas);
		canvas.restore();
	}

	String toTime;

	private int batteryValue = 0;
	private int usedTime = 0;
	private int uncompleteTime = 0;

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
		invalidate();
	}

	/**
	 * 画时间信息
	 * 
	 * @param canvas
	 */
	private void drawTimeInfo(Canvas canvas) {

		// valueTextHeight is descent plus ascent, which for ordinary fonts is negative, so a
		// baseline of -valueTextHeight/2 centres the 60dp digits vertically on the origin.
		String if_head_shocked_today = getResources().getString(
				R.string.if_head_shocked_today);
		String minute = getResources().getString(R.string.minute);
		if (isComplete) {
			toTime = getResources().getString(R.string.if_head_to_complete);
		} else {
			// uncompleteTime is formatted into this string resource.
			toTime = getResources().getString(R.string.if_head_to_goal,
					uncompleteTime);
		}
		int dip2px = (int) ViewUtil.dip2px(getContext(), 20);
		// A copy keeps the 11dp size of the minute label from disturbing mTextPaint, which is set
		// to 60dp just after.
		Paint textPaint = new Paint(mTextPaint);
		textPaint.setTextSize(ViewUtil.dip2px(getContext(), 11));
		float minutesWidth = textPaint.measureText(minute);

		mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 60));
		Paint.FontMetrics valueTextFontMetrics = mTextPaint.getFontMetrics();
		float valueTextHeight = valueTextFontMetrics.descent
				+ valueTextFontMetrics.ascent;
		float used_time_width = mTextPaint.measureText(usedTime + "");
		// The number and the minute label are centred as one pair.
		float start = -(used_time_width + minutesWidth) / 2;
		canvas.drawText(usedTime + "", start, -valueTextHeight / 2, mTextPaint);
		canvas.drawText(minute, start + used_time_width, -valueTextHeight / 2,
				textPaint);

		// The captions share a left edge taken from the width of "20" at 60dp, so they do not
		// shift as usedTime gains or loses digits.
		float complete_width = mTextPaint.measureText("20");
		start = -(complete_width + minutesWidth) / 2;
		Paint.FontMetrics miniteTextFontMetrics = textPaint.getFontMetrics();
		float efHeight = miniteTextFontMetrics.descent
				+ miniteTextFontMetrics.ascent;

		// The first caption goes above the number: 20dp beyond the digits' upper half-height,
		// moved back down by the caption's own height.
		canvas.drawText(if_head_shocked_today, start, valueTextHeight / 2
				- dip2px - efHeight, textPaint);
		
		// The second caption's baseline is 20dp below the number's baseline.
		canvas.drawText(toTime, start, -valueTextHeight / 2 + dip2px,
				textPaint);

	}

	/**
	 * 画电量信息
	 * 
	 * @param canvas
	 */
	private void drawBatteryInfo(Canvas canvas) {
		// Centres the value at 13dp and a % at 11dp as one pair on the origin, which onDraw has
		// moved to the small circle's centre, and leaves mTextPaint at 11dp until drawTimeInfo
		// resets it on the next draw.
		String battery = getResources().getString(R.string.if_head_battery);

		mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 11));
		float percent_width = mTextPaint.measureText("%");

		mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 13));
		Paint.FontMetrics valueTextFontMetrics = mTextPaint.getFontMetrics();
		float valueTextHeight = valueTextFontMetrics.descent
				+ valueTextFontMetrics.ascent;
		float electrict_value_width = mTextPaint.measureText(batteryValue + "");
		float start = -(percent_width + electrict_value_width) / 2;
		canvas.drawText(batteryValue + "", start, -valueTextHeight / 2,
				mTextPaint);
		mTextPaint.setTextSize(ViewUtil.dip2px(getContext(), 11));
		canvas.drawText("%", start + electrict_value_width, -valueTextHeight
				/ 2, mTextPaint);
	}

	/**
	 * Builds a closed polygon in one-degree steps around a circle of radius r at the origin, from
	 * startAngle to 540 - startAngle, symmetric about 270°, which is the top with y down. For 183
	 * it takes 174 steps to 357°, a cap whose chord lies just above the centre; for 180 it is the
	 * upper half. It also sets mShapePaint to translucent black, which the caller's drawPath then
	 * uses.
	 */
	private Path drawArc(int r, double startAngle) {
		double x = r * Math.cos(Math.toRadians(startAngle));
		double y = r * Math.sin(Math.toRadians(startAngle));
		Path path = new Path();
		mShapePaint.setColor(0x60000000);
		path.moveTo((float) x, (float) y);
		for (int i = 1; i <= 180 - 2 * (startAngle - 180); i++) {
			double a = Math.toRadians(startAngle + i);
			x = r * Math.cos(a);
			y = r * Math.sin(a);
			path.lineTo((float) x, (float) y);
		}
		path.close();

		return path;
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		// Null gives null; a BitmapDrawable returns its own bitmap, a ColorDrawable is painted
		// into a 1x1 bitmap and any other drawable at its intrinsic size; running out of memory
		// while allocating gives null.
		if (drawable == null) {
			return null;
		}

		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION,
						COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Like the other setters, no range is enforced; the value is printed as given on the next
	 * draw.
	 */
	public void setBatteryValue(int batteryValue) {
		this.batteryValue = batteryValue;
		invalidate();
	}

	public void setUsedTime(int time) {
		this.usedTime = time;
		invalidate();
	}

	public void setUncompleteTime(int time) {
		this.uncompleteTime = time;
		invalidate();
	}

	/**
	 * Text is white and shapes are filled; the shape color is set per step in onDraw and drawArc.
	 */
	private void setup() {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);

		mShapePaint.setStyle(Paint.Style.FILL);
		mShapePaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 圆心，半径，以及实心圆
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		// Replaces the innerCircleD value using width only: width 400 with small radius 40 gives
		// 160.
		mBigCircleRadiu = (width / 2 - mSmallCircleRadiu);
		setMeasuredDimension(width, height);
		invalidate();
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		// Under UNSPECIFIED the result stays 0.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Like the height, the width takes the size under EXACTLY and AT_MOST (wrap_content).
		if (specMode == MeasureSpec.AT_MOST
				|| specMode == MeasureSpec.EXACTLY) {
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

		if (specMode == MeasureSpec.AT_MOST
				|| specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

}
