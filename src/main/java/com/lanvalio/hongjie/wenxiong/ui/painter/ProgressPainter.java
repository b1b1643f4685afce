/*
 * Extends Painter with setters for a float min, max and current value.
 */
package com.lanvalio.hongjie.wenxiong.ui.painter;

public interface ProgressPainter extends Painter
{

	void setMin(float min);

	void setMax(float max);

	void setValue(float value);

}
