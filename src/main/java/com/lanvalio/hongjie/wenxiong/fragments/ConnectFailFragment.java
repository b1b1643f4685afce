/*
 * Shows the connection-failed screen and turns a tap on its reconnect area into a
 * FragmentTag.re_con event on the default EventBus. The reconnect itself is left to whichever
 * subscriber handles that event. Umeng page tracking is paired across onResume and onPause under
 * one fixed page name.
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

public class ConnectFailFragment extends Fragment {
    private static final String mPageName = "ConnectFailFragment";
    RelativeLayout reconnect;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_fail, container, false);
        reconnect = (RelativeLayout) view.findViewById(R.id.reconnect);
        // Every tap builds and posts a new event, so repeated taps reach subscribers as repeated
        // re_con events.
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
