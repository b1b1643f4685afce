/*
 * Lays out a round menu made of one ImageView in the centre, sized to half the smaller side, and
 * five ImageViews that start hidden. The five items sit on a circle, beginning at the top and
 * going clockwise every 72 degrees. onLayout writes each item's centre into its CircleMenuParams.
 * setCheckLocation later tests a screen point against those centres and reports the matching item
 * to the OnSelectedLocationListener, so it gives results only after a layout pass. addCallback
 * passes each item's raw touches to a CircleMenuItemTouchCallback, together with the item's index.
 */
package com.lanvalio.hongjie.wenxiong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvalio.hongjie.wenxiong.entity.CircleMenuParams;
import com.lanvalio.hongjie.wenxiong.interfaces.CircleMenuItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单：中间一个显示当前模式的View，外圈5个选项位置，
 * 拖动的模式图标松开在某个位置上时回调OnSelectedLocationListener
 */
public class CircleMenuLayout extends ViewGroup {

    /**
     * The constructor, onLayout and the 72-degree spacing between items all depend on this count.
     */
    private static final int ITEM_COUNT = 5;

    public interface OnSelectedLocationListener {
        void onLocation(View itemView, int position);
    }

    private ImageView centerView;
    private List<CircleMenuParams> viewList = new ArrayList<>();
    private OnSelectedLocationListener mListener;
    /**
     * Item size in pixels, from 56dp. It is also each item's touch-box width and height, and how
     * far the ring is inset from the edge.
     */
    private int itemHeight;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp2px(56);
        centerView = new ImageView(context);
        // The centre view is added first, so it is child 0 and is drawn beneath the items.
        addView(centerView);
        for (int i = 0; i < ITEM_COUNT; i++) {
            ImageView item = new ImageView(context);
            // Items start GONE, and callers must make them visible; onLayout still positions them.
            item.setVisibility(View.GONE);
            addView(item);
            CircleMenuParams params = new CircleMenuParams();
            // The id equals the item's index in viewList; setCheckLocation and the touch callback
            // report it as the position.
            params.set_id(i);
            params.setItem(item);
            params.setTouch_visible_width(itemHeight);
            params.setTouch_visible_height(itemHeight);
            viewList.add(params);
        }
    }

    public void setOnSelectedLocationListener(OnSelectedLocationListener listener) {
        this.mListener = listener;
    }

    /**
     * 将每个选项上的触摸事件交给回调处理
     */
    public void addCallback(final CircleMenuItemTouchCallback callback) {
        for (final CircleMenuParams params : viewList) {
            // setOnTouchListener replaces any earlier listener on the item. Returning true
            // consumes every event, so the item gets no click handling.
            params.getItem().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    callback.cm_motionEvent(params.get_id(), v, event);
                    return true;
                }
            });
        }
    }

    public View getCenterView() {
        return centerView;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public List<CircleMenuParams> getViewList() {
        return viewList;
    }

    public int dp2px(int dp) {
        // Rounds to the nearest pixel; for example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 根据屏幕坐标判断落在哪个选项位置上
     */
    public void setCheckLocation(float rawX, float rawY) {
        int[] location = new int[2];
        // Turns raw screen coordinates into this view's local ones, the same space as the centres
        // stored by onLayout.
        getLocationOnScreen(location);
        float x = rawX - location[0];
        float y = rawY - location[1];
        for (CircleMenuParams params : viewList) {
            // The hit box is an itemHeight square around each centre. The first match in index
            // order wins, and a point outside every box gives no callback.
            if (Math.abs(x - params.getCenter_pointx()) <= params.getTouch_visible_width() / 2
                    && Math.abs(y - params.getCenter_pointy()) <= params.getTouch_visible_height() / 2) {
                if (mListener != null) {
                    mListener.onLocation(params.getItem(), params.get_id());
                }
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is not limited, the view becomes square at the given width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        setMeasuredDimension(width, height);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (CircleMenuParams params : viewList) {
            params.getItem().measure(itemSpec, itemSpec);
        }
        // The centre view is half the smaller side; for example, 600x800 gives 300.
        int centerSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 2, MeasureSpec.EXACTLY);
        centerView.measure(centerSpec, centerSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int half = centerView.getMeasuredWidth() / 2;
        centerView.layout(cx - half, cy - half, cx + half, cy + half);
        // The radius keeps each item inside the smaller half-side; with cx 300 and itemHeight 154
        // it is 223.
        int radius = Math.min(cx, cy) - itemHeight / 2;
        for (int i = 0; i < ITEM_COUNT; i++) {
            CircleMenuParams params = viewList.get(i);
            // Screen y grows downward, so -90 degrees points straight up. Item 1 is at -18
            // degrees, to the right of centre and slightly above it.
            double angle = Math.toRadians(-90 + 360.0 / ITEM_COUNT * i);
            int x = cx + (int) (radius * Math.cos(angle));
            // The casts truncate toward zero, so a centre can be off by up to a pixel.
            int y = cy + (int) (radius * Math.sin(angle));
            params.setCenter_pointx(x);
            params.setCenter_pointy(y);
            // Coordinates are relative to this view, like cx and cy, because both come from r - l
            // and b - t.
            params.getItem().layout(x - itemHeight / 2, y - itemHeight / 2, x + itemHeight / 2, y + itemHeight / 2);
        }
    }
}
