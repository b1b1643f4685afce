/*
 * Displays a static about page by loading a bundled HTML asset into a WebView when the view is
 * created. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class TeamFragment extends BaseFragment {

    private static final String mPageName = "TeamFragment";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        WebView webView = (WebView)view.findViewById(R.id.id_af_webView);
        webView.loadUrl("file:///android_asset/about_honji.html");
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
