/*
 * Marker drawn by the chart at a highlighted point, centred on that point through getOffset. On
 * each refresh it first passes the highlighted entry's x and y data values to an optional
 * CallBack, then lets the library update its content. The layout's marker ImageView is exposed so
 * callers can change it.
 */
package com.lanvalio.hongjie.newchart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.lanvalio.hongjie.R;

public class NewMarkerView extends MarkerView {

	public interface CallBack {

		void onCallBack(float coordinateX, float coordinateY);
	}

	private static final String TAG = "NewMarkerView";

	private ImageView mIvMarkView;

	private CallBack mCallBack;

	public NewMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout given to the constructor must contain iv_markview, or getImageView returns
		// null.
		this.mIvMarkView = (ImageView) findViewById(R.id.iv_markview);
	}

	@Override
	public MPPointF getOffset() {
		// Integer halving centres the marker; a width of 41 gives an offset of −20.
		return new MPPointF(-(getWidth() / 2), -(getHeight() / 2));
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		float y = e.getY();
		float x = e.getX();
		// The callback receives data values, not screen pixels, and runs before the library
		// refresh.
		if (mCallBack != null)
			mCallBack.onCallBack(x, y);
		super.refreshContent(e, highlight);

	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public ImageView getImageView() {
		return mIvMarkView;
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {

		super.draw(canvas, posX, posY);
	}

}
