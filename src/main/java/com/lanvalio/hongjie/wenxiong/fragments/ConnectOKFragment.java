/*
 * Shows the connection-succeeded screen. Building its view calls ShareUtil.updateConnectStatus
 * with true, and a tap on the start image posts a FragmentTag.goto_main event on the default
 * EventBus for a subscriber to act on. Umeng page tracking starts in onResume and ends in onPause
 * under one fixed name.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ConnectOKFragment extends BaseFragment {
    private static final String mPageName = "ConnectOKFragment";
    ImageView begin_massage;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs whenever this view-building hook is called and before inflation, so the status is
        // written even if inflating or looking up the image below fails.
        ShareUtil.updateConnectStatus(getActivity(), true);
        View view = inflater.inflate(R.layout.fragment_connect_ok, container, false);
        begin_massage = (ImageView) view.findViewById(R.id.begin_massage);
        begin_massage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.goto_main, null, false));
            }
        });
        return view;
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
