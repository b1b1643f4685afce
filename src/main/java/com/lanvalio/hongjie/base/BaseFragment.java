/*
 * Base class for fragments that load data lazily. Subclasses build their view in initView and load
 * data in initData. Changes to the visibility hint and to the hidden state both set isVisible and
 * route through onVisible to lazyLoad. onCreateView also calls lazyLoad once the view is built.
 * The flags record whether the view exists, whether it is visible and whether the first load has
 * happened.
 */
package com.lanvalio.hongjie.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {



    /**
     * Fragment的View加载完毕的标记
     */
    private boolean isPrepared;

    /**
     * Fragment对用户可见的标记
     */
    private boolean isVisible;

    /**
     * 布局填充器
     */
    protected LayoutInflater inflater;
    /**
     * 判断是否是第一次加载
     */
    private boolean isFirstLoad = true;

    protected String fragmentTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Reset on each view creation, so a recreated view counts as a first load again.
        isFirstLoad = true;
        View view = initView(inflater,container,savedInstanceState);
        //赋值，标记已经初始化完成
        isPrepared = true;
        //调用lazyLoad方法，进行懒加载
        lazyLoad();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads back the hint that super has just stored, so isVisible follows it.
        if (getUserVisibleHint()) {//用户可见
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide transactions, which do not change the user-visible hint.
        if (!hidden){
            isVisible = true;
            onVisible();
        }else{
            isVisible = false;
            onInvisible();
        }

    }


    /**
     * 可见的方法
     */
    protected void onVisible(){
        lazyLoad();
    }

    /**
     * 不可见的方法
     */
    protected void onInvisible(){

    }

    /**
     * 加载数据，isPrepared isVisible isFirstLoad同时为真时清除首次加载标记
     */
    protected void lazyLoad(){
        // Runs on every lazyLoad call, before the flag check. Data therefore reloads on view
        // creation and on each change to visible. The check only clears isFirstLoad once the view
        // is ready, visible and not yet loaded.
        initData();
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }else{
            isFirstLoad = false;
        }

    }

    /**
     * 数据
     */
    protected void initData(){

    }

    /**
     * ble连接状态改变
     * @param isConnected
     */
    public void onDisconnect(boolean isConnected){
    }

    public String getTitle(){
        // A null or empty title is returned as "".
        return TextUtils.isEmpty(fragmentTitle)?"":fragmentTitle;
    }

    public void setTitle(String title){
        fragmentTitle = title;
    }


}
