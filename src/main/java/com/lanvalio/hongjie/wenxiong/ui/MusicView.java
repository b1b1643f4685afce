/*
 * Draws a small bar meter of four vertical lines rising from the vertical middle of the view,
 * redrawn with new random heights on a timer. startTimer schedules a task that posts to a handler,
 * and the handler invalidates the view, so each tick leads to one onDraw that picks fresh heights.
 * Sizes are given in dp and converted to pixels once at construction.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.ViewUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicView extends View {
	/**
	 * Static, so one value is shared by every instance of this class.
	 */
	public static boolean flag = true;
	private float paintWidth = 2;
	private Paint paint;
	private int[] ints = new int[4];
	/**
	 * 测量下面的高度
	 */
	private int[] defaultints = new int[4];
	private int maxHeight = 40;
	private int bgMaxHeight = 40;
	private float width = 3;
	private float step = 2;
	private Timer timer;
	private TimerTask mTask = null;
	/**
	 * Baseline y for all bars, set in onMeasure to half the measured height.
	 */
	private float height = 0;

	public void setFlag(boolean flag) {
		MusicView.flag = flag;
	}

	public MusicView(Context context) {
		this(context, null);
	}

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The fields start as dp values and are replaced here by their pixel sizes, so init must
		// run only once per instance.
		paintWidth = ViewUtil.dip2px(context, paintWidth);
		maxHeight = (int) ViewUtil.dip2px(context, maxHeight);
		bgMaxHeight = (int) ViewUtil.dip2px(context, bgMaxHeight);
		width = ViewUtil.dip2px(context, width);
		step = ViewUtil.dip2px(context, step);
		paint = new Paint();
		paint.setStrokeWidth(paintWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.music_name));
	}

	// 生成随机数
	private void getDefaultRandom() {
		for (int i = 0; i < defaultints.length; i++) {
			if (i % 2 == 0) {
				defaultints[i] = new Random().nextInt(bgMaxHeight)
						+ (int) ViewUtil.dip2px(getContext(), 10);
			} else {
				defaultints[i] = new Random().nextInt(bgMaxHeight)
						+ (int) ViewUtil.dip2px(getContext(), 5);

			}
		}
	}

	private void getRandom() {
		for (int i = 0; i < ints.length; i++) {
			if (i % 2 == 0) {
				// Even bars get 0 to maxHeight - 1 px and odd bars get 2 to maxHeight - 1 px.
				ints[i] = new Random().nextInt(maxHeight);
			} else {
				ints[i] = new Random().nextInt(maxHeight - 2) + 2;
			}
		}
	}

	// 设置默认高度
	private void getFirst() {
		for (int i = 0; i < ints.length; i++) {
			ints[i] = 4;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getFirst();
		// Draws every bar at the fixed 4 px height set by getFirst, then draws the random bars on
		// top.
		for (int j = 0; j < ints.length; j++) {
			// Bar j sits at x = width * (j + 1) + step * j. In dp that gives 3, 8, 13 and 18 for
			// the four bars.
			canvas.drawLine(width * j + step * j + width, height, width
					* j + step * j + width, height - ints[j], paint);
		}
		getRandom();
		for (int j = 0; j < ints.length; j++) {
			canvas.drawLine(width * j + step * j
					+ width, height, width * j
					+ step * j + width, height - ints[j], paint);
			
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec) / 2;
	}

	public void startTimer() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are cancelled, cleared
		// and recreated here.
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
			// The first tick comes after 100 ms, then one every 150 ms.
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
	 * A Handler made with no looper binds to the thread that builds the view, so invalidate runs
	 * there and not on the timer's thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			invalidate();
		};

	};

}
