/*
 * Lets the user pick a target time on a horizontal scale and submit it. The scale's scroll
 * callback keeps the target field current. The done button checks connectivity, stores the value
 * through MyApplication and posts a menu event over EventBus. onHiddenChanged reloads the stored
 * value each time the fragment is shown again, so the field and the scale stay in step with
 * storage.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.ui.HorizontalScaleScrollView;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class TargetFragment extends BaseFragment {

    private static final String mPageName = "TargetFragment";
    private HorizontalScaleScrollView mTargetScroll;
    private TextView mTargetDone;
    /**
     * Shared by three paths: the scroll listener writes it, the done button reads it and
     * onHiddenChanged reloads it from storage. It starts at 60.
     */
    private int target = 60;//目标默认时间
    private Gson mGson;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_target, container, false);
        mGson = new Gson();
        // Reset on every view creation, so a rebuilt view starts from 60 rather than from an
        // earlier selection.
        target = 60;
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTargetScroll = (HorizontalScaleScrollView)view.findViewById(R.id.id_main_horizontalScale);
        //设置目标时间
        mTargetScroll.setmCountScale(target);
        mTargetScroll.setOnScrollListener(new HorizontalScaleScrollView.OnScrollListener() {
            @Override
            public void onScaleScroll(int scale) {
                // Follows the scale as it moves, so the done button reads whatever value the user
                // stopped on; for example, scrolling to 45 makes target 45.
                target = scale;
            }
        });
        mTargetDone = (TextView)view.findViewById(R.id.target_done);
        mTargetDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection nothing is saved and only a toast is shown.
                if(!NetUtil.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(getContext(), getString(R.string.login_network_exp));
                }else{
                    // Runs before the target check, so it happens on every tap made while online.
                    ShareUtil.SaveTimeState(getActivity(),true);
                    // Only a positive target is saved and sends the user back to the menu. A value
                    // of 0 shows a toast and leaves the user on this screen.
                    if (target > 0){
                        MyApplication.saveTime(getActivity(), target);
                        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.menu , null , false));
                    }else{
                        Toast.makeText(getActivity() , "没有目标,怎能更美" , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //重新显示时刷新目标时间
        if (!hidden){
            // Re-reads the stored time on each reshow, so the scale matches what was last saved
            // and any unsaved scrolling is discarded.
            target = MyApplication.getTargetTime(getActivity()).getTime();
            mTargetScroll.setmCountScale(target);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
