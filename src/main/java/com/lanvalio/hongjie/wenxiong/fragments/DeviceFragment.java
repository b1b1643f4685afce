/*
 * Lists scanned Bluetooth devices in a RecyclerView and hands a tapped device to
 * DeviceFragmentPresenter, which is given this fragment and is reachable through getPresenter. The
 * adapter is built on the list returned by BleUtils' getScanDeviceList. The presenter is created
 * only after the views exist. mBeingConnect and mSearchAgain are public fields, and a tap on
 * mSearchAgain opens the scanner activity through ActivitySwitcher.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.adapters.DeviceAdapter;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.presenter.DeviceFragmentPresenter;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.umeng.analytics.MobclickAgent;

public class DeviceFragment extends Fragment {

    private RecyclerView            mRecyclerView;
    private DeviceAdapter           mDeviceAdapter;
    public  RelativeLayout          mBeingConnect;
    public  RelativeLayout          mSearchAgain;
    private DeviceFragmentPresenter mFragmentPresenter;
    private static final String mPageName = "DeviceFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // initView must run first, so the views and adapter are set before the presenter is built
        // and its initData runs.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        mFragmentPresenter = new DeviceFragmentPresenter(this);
        mFragmentPresenter.initData();
    }

    private void initView(View view) {
        mBeingConnect = (RelativeLayout) view.findViewById(R.id.being_connect);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mSearchAgain = (RelativeLayout) view.findViewById(R.id.btn_search_again);
        mSearchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwitcher.getInstance().goToScannerActivity(getActivity(), true);
            }
        });

        mDeviceAdapter = new DeviceAdapter(BleUtils.getInstance().getScanDeviceList(), getActivity());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mDeviceAdapter);
        // mOnItemClickListener is a field initialized at construction, so it is already set when
        // this line runs.
        mDeviceAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Taps are dropped in two cases. When checkNetWork returns false, a toast saying the
            // device is connecting is shown. When mBeingConnect is VISIBLE or INVISIBLE, that is
            // anything but GONE, the tap is ignored.
            if (!mFragmentPresenter.checkNetWork()) {
                Toast.makeText(getContext(), "设备正在连接", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mBeingConnect.getVisibility() != View.GONE) {
                return;
            }
            BleDevice device = (BleDevice) adapter.getItem(position);

            mFragmentPresenter.checkDevice(device);
        }
    };

    /**
     * Returns null until onCreateView has run initData.
     */
    public DeviceFragmentPresenter getPresenter() {
        return mFragmentPresenter;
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
