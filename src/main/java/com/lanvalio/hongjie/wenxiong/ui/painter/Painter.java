/*
 * Implementers draw onto a Canvas, take size changes, and keep one colour int.
 */
package com.lanvalio.hongjie.wenxiong.ui.painter;

import android.graphics.Canvas;

public interface Painter
{
	public void draw(Canvas canvas);

	public void onSizeChanged(int width, int height);

	public int getColor();
	public void setColor(int color);
}
