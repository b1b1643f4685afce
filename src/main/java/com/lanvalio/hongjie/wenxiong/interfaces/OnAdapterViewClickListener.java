package com.lanvalio.hongjie.wenxiong.interfaces;

import android.view.View;

/**
 * Click callback used by adapters to report which view and row were tapped.
 */
public interface OnAdapterViewClickListener {
    /**
     * 适配器视图点击
     * @param view  控件
     * @param position  位置
     */
    void onAdapterViewClick(View view, int position);
}
