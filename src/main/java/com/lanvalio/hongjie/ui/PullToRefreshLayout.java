/*
 * A plain FrameLayout container; the refresh toggle takes a flag and leaves the layout unchanged.
 */
package com.lanvalio.hongjie.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新/上拉加载的外层布局;侧滑菜单关闭了刷新和加载,这里只是内容的容器
 */
public class PullToRefreshLayout extends FrameLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEnabledRefreshAndReload(boolean enabled) {
    }
}
