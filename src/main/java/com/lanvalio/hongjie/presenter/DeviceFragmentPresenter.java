/*
 * Drives the connect step for a scanned BLE device shown on DeviceFragment. A device whose
 * colon-stripped MAC is already in the local bind table is connected straight away. Otherwise the
 * server is asked whether the device may be bound, and its reply decides between connecting,
 * reporting it as bound elsewhere, or failing. Every path shows the fragment's connecting
 * indicator first and ends by hiding it, and success or failure is also posted on EventBus as a
 * FragmentToActivityEvent for the hosting activity. initData must run before connectDevice is
 * reached, since it is what sets mBleUtils, which connectDevice uses for the factory flag.
 */
package com.lanvalio.hongjie.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.BleConnectCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.fragments.DeviceFragment;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFragmentPresenter {
    private Gson mGson;
    private BleUtils mBleUtils;
    private DeviceFragment mDeviceFragment;
    private List<BleDevice> mDeviceInfos;
    private Context mContext;

    public DeviceFragmentPresenter(DeviceFragment deviceFragment) {
        mDeviceFragment = deviceFragment;
        // The context is taken from the fragment's activity at construction, so the presenter
        // should be built once the fragment is attached; it serves toasts, strings and ShareUtil
        // preferences.
        mContext = mDeviceFragment.getActivity();
        mGson = new Gson();
    }

    /**
     * 检查当前设备是否被绑定过,被绑定过直接绑定,没被绑定过判断设备能不能被
     * 绑定
     */
    public void initData() {
        mBleUtils = BleUtils.getInstance();
        mDeviceInfos = mBleUtils.getScanDeviceList();
        // The automatic check runs only when the scan list holds exactly one device; with zero or
        // several devices nothing happens here, and checkDevice is left to be called with a chosen
        // device.
        if (mDeviceInfos.size() == 1) {
            checkDevice(mDeviceInfos.get(0));
        }
    }

    /**
     * Shows the connecting indicator first; every path below ends by hiding it again (success,
     * failure, already bound, server refusal, or network error).
     */
    public void checkDevice(final BleDevice bluetoothDevice) {
        mDeviceFragment.mBeingConnect.setVisibility(View.VISIBLE);
        mDeviceFragment.mSearchAgain.setVisibility(View.GONE);
        // The lookup key is the MAC without colons, so "AA:BB:CC:DD:EE:FF" is matched as
        // "AABBCCDDEEFF".
        if (checkIsBind(bluetoothDevice.getDevice().getAddress().replace(":", ""))) {//已经被绑定
            connectDevice(bluetoothDevice);
        } else {
            deviceIsBind(bluetoothDevice);
        }
    }

    private boolean checkIsBind(String mac) {
        // Linear scan over every bind row; an empty table returns false and sends the device on to
        // the server check.
        List<BindDeviceData> bindDeviceData = GreenDaoManager.getInstance().loadBindDevice();
        for (BindDeviceData data : bindDeviceData) {
            // The bind table stores the MAC without colons, as the server path below sends it.
            if (mac.equals(data.getDeviceMAC())) {
                return true;
            }
        }
        return false;
    }

    private void deviceIsBind(final BleDevice bluetoothDevice) {
        String mac = bluetoothDevice.getDevice().getAddress().replace(":", "");
        String deviceFactory = Utils.getDeviceFactory(bluetoothDevice);
        // The request carries the username from the local login record, the colon-stripped MAC and
        // a factory string that Utils.getDeviceFactory derives from the device.
        Map<String, String> map = new HashMap<>(16);
        map.put("username", GreenDaoManager.getInstance().loadLoginData().getMUsername());
        map.put("mac", mac);
        map.put("factory", deviceFactory);
        MyHttp.deviceIsBind(map, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                // Any code other than 200 counts as a failed connection.
                if (baseModel.getCode() == 200) {
                    // 0、1 直接连接,2 设备已被绑定
                    int bindCode = (int) ((Double) baseModel.getData()).doubleValue();
                    // Gson parses an untyped JSON number into a Double, so data such as 1.0 is
                    // narrowed to 1 before it is matched here.
                    switch (bindCode) {
                        case 0:
                        case 1:
                            connectDevice(bluetoothDevice);
                            break;
                        case 2://已经被绑定
                            deviceISBind();
                            break;
                        // Unknown bind codes count as a failed connection.
                        default:
                            showFailureResult();
                            break;
                    }
                } else {
                    showFailureResult();
                }
            }

            @Override
            public void onError(String error) {
                // A network error hides the indicator, shows a toast and posts the same con_fal
                // event as a failed connection.
                onNetError();
            }
        });
    }

    private void connectDevice(final BleDevice bluetoothDevice) {
        // Only the exact name "MoLi_WX" sets the factory flag true, both in the two stored
        // preferences and in BleUtils; any other name writes false to SaveFactory and BleUtils but
        // leaves the factory-state preference as it was.
        if ("MoLi_WX".equals(bluetoothDevice.getName())) {
            ShareUtil.SaveFactory(mContext, true);
            ShareUtil.SaveFactoryState(mContext, true);
            mBleUtils.setIsFactory(true);
        } else {
            ShareUtil.SaveFactory(mContext, false);
            mBleUtils.setIsFactory(false);
        }
        BleUtils.getInstance().connectDevice(bluetoothDevice, new BleConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // The connected device is stored on MyApplication before con_suc is posted, so
                // code reacting to that event can already read it.
                MyApplication.mConnectDevice = bluetoothDevice;
                showSuccResult(bluetoothDevice.getDevice());
            }

            @Override
            public void onConnectFailure() {
                showFailureResult();
            }
        });
    }

    private void showSuccResult(BluetoothDevice bluetoothDevice) {
        ShareUtil.updateConnectStatus(mContext, true);
        // The connect status and colon-stripped MAC are persisted before the indicator is hidden
        // and con_suc is posted.
        ShareUtil.SaveMac(mContext, bluetoothDevice.getAddress().replace(":", ""));
        mDeviceFragment.mBeingConnect.setVisibility(View.GONE);
        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.con_suc, null, false));
    }

    private void showFailureResult() {
        mDeviceFragment.mBeingConnect.setVisibility(View.GONE);
        ToastUtil.showToast(mContext, "连接失败");
        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.con_fal, null, false));
    }

    /**
     * Unlike the failure paths, this one posts no EventBus event; it only hides the indicator and
     * shows a toast.
     */
    public void deviceISBind() {
        mDeviceFragment.mBeingConnect.setVisibility(View.GONE);
        ToastUtil.showToast(mContext, "该设备已经被绑定");
    }

    public void onNetError() {
        mDeviceFragment.mBeingConnect.setVisibility(View.GONE);
        ToastUtil.showToast(mContext, mContext.getString(R.string.login_network_exp));
        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.con_fal, null, false));
    }

    /**
     * When offline, this returns false after a toast and leaves the connecting indicator
     * untouched.
     */
    public boolean checkNetWork() {
        if (!NetUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.login_network_exp));
            return false;
        }
        return true;
    }
}
