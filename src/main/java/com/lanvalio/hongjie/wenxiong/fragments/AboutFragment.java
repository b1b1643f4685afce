/*
 * Shows the about screen: it inflates the layout, fills the version label from the package info,
 * and turns taps on the team, privacy and service rows into FragmentToActivityEvent posts on the
 * default EventBus, each carrying the matching FragmentTag. The fragment opens no screen itself;
 * whichever subscriber receives the event acts on it. onResume and onPause report page start and
 * page end to Umeng analytics under one fixed page name.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.AppUtil;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class AboutFragment extends Fragment implements View.OnClickListener {
    /**
     * The same page name has to reach both onPageStart and onPageEnd so that the two calls match
     * up.
     */
    private static final String mPageName = "AboutFragment";
    private RelativeLayout our_team, our_privacy, our_service;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        our_team = view.findViewById(R.id.our_team);
        our_team.setOnClickListener(this);
        our_privacy = view.findViewById(R.id.our_privacy);
        our_privacy.setOnClickListener(this);
        our_service = view.findViewById(R.id.our_service);
        our_service.setOnClickListener(this);
        TextView version = view.findViewById(R.id.version);
        PackageInfo packageInfo = AppUtil.getPackageInfo(getActivity());
        String versionName = packageInfo.versionName;
        // The version name fills the format argument of the hongjie string resource through
        // getString(int, Object...).
        String hongjie = getString(R.string.hongjie, versionName);
        version.setText(hongjie);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.our_privacy:
                // The null and false arguments are the same for every row, so only the tag differs
                // between the three events.
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.privacy, null, false));
                break;
            case R.id.our_service:
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.service, null, false));
                break;
            case R.id.our_team:
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.team, null, false));
                break;
            default:
                break;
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
