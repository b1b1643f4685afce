/*
 * Adds no members to Painter; it only gives implementers a separate type.
 */
package com.lanvalio.hongjie.wenxiong.ui.painter;

public interface ExternalCirclePainter extends Painter
{
}
