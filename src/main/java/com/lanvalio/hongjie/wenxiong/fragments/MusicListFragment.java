/*
 * Lists the songs found by MusicLoader and, on a tap, posts a FragmentToActivityEvent tagged
 * music_list with the row position, leaving playback to the event's receiver. initData separately
 * builds a container of ten blank rows.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.entity.MusicLoader;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MusicListFragment extends BaseFragment {

    private static final String mPageName = "MusicListFragment";


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.id_music_list);
        // A new adapter over the loaded songs, created each time the view is built.
        MusicAdapter adapter = new MusicAdapter(getActivity(), MusicLoader.getMp3Infos(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tag, the position and a true flag go out, on the default EventBus.
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.music_list,position,true));
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The container stacks ten blank full-width views, each 100 pixels tall, as LinearLayout
        // children.
        LinearLayout mTopView = new LinearLayout(getActivity());
        mTopView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopView.setVerticalGravity(Gravity.NO_GRAVITY);
        for (int i = 0; i < 10; i++) {
            View view = new View(getActivity());
            // a freshly created view has no layout params yet
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            mTopView.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is opened here and ended in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
