/*
 * A Painter that draws a bitmap scaled to 64 by 64 pixels, centred horizontally along the top edge
 * of the canvas. onSizeChanged must run first to set that position. Colour is not used: getColor
 * returns 0 and setColor does nothing.
 */
package com.lanvalio.hongjie.wenxiong.ui.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class IconPainter implements Painter
{

	@Override
	public int getColor() {
		return 0;
	}

	private int centreX;
	private int centreY;
	private Bitmap image;
	private int width;
	private int height;

	public IconPainter(Bitmap image)
	{
		this.image = image;
	}
	

	private void initBitmap() {
		image = Bitmap.createScaledBitmap(image, 64, 64, false);
	}
	
	/**
	 * 图标的绘画
	 * */
	@Override
	public void draw(Canvas canvas)
	{
		// Rescales on every draw and replaces image, so a bitmap of any size passed to setImage
		// comes out 64x64.
		initBitmap();
		canvas.drawBitmap(image, centreX, 0, new Paint());
	}

	/**
	 * 当界面产生的时的处理
	 * */
	@Override
	public void onSizeChanged(int w, int h)
	{
		width = w;
		height = h;

		// With w 200, centreX is 68; centreY is computed, but draw puts the top at y 0.
		centreX = (w - 64) / 2;
		centreY = (h - 64) / 2;
	}
	public void setImage(Bitmap image)
	{
		this.image = image;
	}

	@Override
	public void setColor(int color) {

	}
}
