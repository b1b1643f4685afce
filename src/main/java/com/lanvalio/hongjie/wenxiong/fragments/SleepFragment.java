/*
 * Shows a sleep screen whose text view opens a confirmation dialog when tapped. Confirming swaps
 * the warning layout for the sleep layout and posts a sleep event on the default EventBus for the
 * hosting activity to act on. Page start and end are reported to Umeng analytics from onResume and
 * onPause.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SleepFragment extends Fragment {

    private static final String mPageName = "SleepFragment";
    private MainControlActivity mainControlActivity;
    private TextView tv_sleep;
    private LinearLayout ll_warn, ll_sleep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep, container, false);
        mainControlActivity = new MainControlActivity();
        ll_warn = (LinearLayout) view.findViewById(R.id.ll_warn);
        ll_sleep = (LinearLayout) view.findViewById(R.id.ll_sleep);
        tv_sleep = (TextView) view.findViewById(R.id.tv_sleep);
        // The tap changes nothing by itself; the layouts and the event change only after the user
        // confirms in showDialog.
        tv_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        return view;
    }

    public void showDialog() {
        // Builds and shows the dialog in one chain. The positive button only dismisses it, while
        // the negative button's handler is the one that commits to sleep.
        new AlertDialog.Builder(getActivity()).setTitle("休眠提示").setMessage(R.string.sleep_hint).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the warning block and reveals the sleep block, so the fragment's own view
                // shows the new state before the activity gets the event.
                ll_warn.setVisibility(View.GONE);
                ll_sleep.setVisibility(View.VISIBLE);
                // FragmentTag.sleep identifies the sender; the other two arguments are null and
                // false.
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.sleep, null, false));
            }

        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each analytics session for
        // this page is opened and then closed.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
