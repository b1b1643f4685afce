/*
 * Draws a 60-bar display mirrored around the vertical middle of the view: each bar is a bright
 * line going up and a fainter line of the same length going down. Heights are random on every
 * draw. After startTimer, a timer posts to a handler every 150 ms, and the handler invalidates the
 * view. The static flag is shared by all instances and is cleared by the first draw that sees it
 * set.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lanvalio.hongjie.utils.ViewUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicVisualizeView extends View {
	/**
	 * Static, so setFlag on any instance, and the draw that clears the flag, affect every
	 * instance.
	 */
	public static boolean flag = true;
	private float paintWidth = 5;
	private Paint paint;
	// 底部画笔
	private Paint bgPaint;
	private Paint painttwo;
	private int[] ints = new int[60];
	/**
	 * 测量下面的高度
	 */
	private int[] defaultints = new int[60];
	private int maxHeight = 70;
	private int bgMaxHeight = 100;
	private float width = 5;
	private float step = 2;
	// 定时刷新
	private Timer timer;
	private TimerTask mTask = null;
	/**
	 * Baseline y, set to half the measured height; bars extend both above and below it.
	 */
	private float height = 0;

	public MusicVisualizeView(Context context) {
		this(context, null);
	}

	public void setFlag(boolean flag) {
		MusicVisualizeView.flag = flag;
	}

	public MusicVisualizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The dp fields are overwritten with pixel values, so init must run only once per
		// instance.
		paintWidth = ViewUtil.dip2px(context, paintWidth);
		maxHeight = (int) ViewUtil.dip2px(context, maxHeight);
		bgMaxHeight = (int) ViewUtil.dip2px(context, bgMaxHeight);
		width = ViewUtil.dip2px(context, width);
		step = ViewUtil.dip2px(context, step);
		paint = new Paint();
		paint.setStrokeWidth(paintWidth);
		paint.setColor(Color.argb(190, 255, 255, 255));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// 倒立的画笔
		painttwo = new Paint();
		painttwo.setStrokeWidth(paintWidth);
		painttwo.setStyle(Paint.Style.STROKE);
		painttwo.setAntiAlias(true);
		painttwo.setColor(Color.argb(90, 255, 255, 255));
		// 背景画笔
		bgPaint = new Paint(painttwo);
		bgPaint.setColor(Color.argb(70, 255, 255, 255));
		// 获取底部数据
		getDefaultRandom();
	}

	// 生成随机数
	private void getDefaultRandom() {
		for (int i = 0; i < defaultints.length; i++) {
			if (i % 2 == 0) {
				defaultints[i] = new Random().nextInt(bgMaxHeight)
						+ (int) ViewUtil.dip2px(getContext(), 20);
			} else {
				defaultints[i] = new Random().nextInt(bgMaxHeight)
						+ (int) ViewUtil.dip2px(getContext(), 10);

			}
		}
	}

	private void getRandom() {
		for (int i = 0; i < ints.length; i++) {
			if (i % 2 == 0) {
				ints[i] = new Random().nextInt(maxHeight);
			} else {
				// Odd bars get 10 to maxHeight - 1 px. This needs maxHeight above 10 px, or
				// nextInt receives a bound that is not positive.
				ints[i] = new Random().nextInt(maxHeight - 10) + 10;
			}
		}
	}

	// 设置默认高度
	private void getFirst() {
		for (int i = 0; i < ints.length; i++) {
			ints[i] = 5;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When the flag is set, one frame is drawn and the flag is cleared, so later frames take
		// the path below.
		if (flag) {
			getFirst();
			getRandom();
			for (int j = 0; j < ints.length; j++) {
				// Bar j sits at x = width * (j + 1) + step * j. The last bar, j = 59, is at 5 * 60
				// + 2 * 59 = 418 dp, so a narrower view cuts off the bars on the right.
				canvas.drawLine(width * j + step * j + width, height, width
						* j + step * j + width, height - ints[j], paint);
				canvas.drawLine(width * j + step * j
						+ width, height, width * j
						+ step * j + width, height + ints[j], painttwo);
			}
			MusicVisualizeView.flag = false;
			return;
		}
		getRandom();
		for (int j = 0; j < ints.length; j++) {
			canvas.drawLine(width * j + step * j
					+ width, height, width * j
					+ step * j + width, height - ints[j], paint);
			canvas.drawLine(width * j + step * j
					+ width, height, width * j
					+ step * j + width, height + ints[j], painttwo);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec) / 2;
	}

	public void startTimer() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are replaced on every
		// start.
		stopTimer();
		if (mTask == null)
			mTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
		if (timer == null) {
			timer = new Timer();
		}
		if (timer != null && mTask != null) {
			timer.schedule(mTask, 100, 150);
		}
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the view, so invalidate runs there and not
	 * on the timer's thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			invalidate();
		};

	};

}
