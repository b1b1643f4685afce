/*
 * Shows an empty-device screen whose reconnect area, like ConnectFailFragment's, posts a
 * FragmentTag.re_con event with null and false on the default EventBus. The reconnect itself is
 * left to that event's subscriber. Analytics page tracking starts in onResume and ends in onPause
 * under its fixed name.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class EmptyDeviceFragment extends Fragment {
    private static final String mPageName = "EmptyDeviceFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emptydevice, container, false);
        // Unlike ConnectFailFragment, no field keeps this view, since nothing else in the class
        // uses it.
        RelativeLayout btn = (RelativeLayout) view.findViewById(R.id.reconnect);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.re_con, null, false));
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
