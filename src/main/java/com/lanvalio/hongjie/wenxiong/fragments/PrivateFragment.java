/*
 * Shows a page bundled in the app's assets inside a WebView, and brackets the fragment's visible
 * time with Umeng page-start and page-end calls under one fixed page name.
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

public class PrivateFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private, container,false);
		 // The cast below needs the view with this id in fragment_private to be a WebView, or it
		 // throws ClassCastException.
		 View webView = view.findViewById(R.id.id_pf_webView_private);
		((WebView) webView).loadUrl("file:///android_asset/private.html");
		return view;
	}
	private static final String mPageName = "PrivateFragment";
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
