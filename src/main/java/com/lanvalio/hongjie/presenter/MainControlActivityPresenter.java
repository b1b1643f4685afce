/*
 * Backs the main control activity. It syncs server data into the local GreenDao store (the
 * bound-device list, a newly bound device, usage records and skin wet/oil data), compares the
 * server version with the installed one, and handles logout and store links. Server replies go
 * through Utils.fromJsonArray or fromJsonObject into BaseModel, are acted on only at code 200, and
 * network errors are ignored. parseData drives the connection UI from device status bytes: success
 * hides the reconnect dialog and notifies the current fragment, while a disconnection shows a
 * non-cancelable reconnect dialog held in mSlaveDialog whose button calls manualDisconnect.
 */
package com.lanvalio.hongjie.presenter;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.gen.MessageTime;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.DeviceModel;
import com.lanvalio.hongjie.model.SkinDataModel;
import com.lanvalio.hongjie.model.beans.HistoryList;
import com.lanvalio.hongjie.model.beans.VersionModel;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.utils.AppUtil;
import com.lanvalio.hongjie.utils.SharedUtil;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;

import java.util.ArrayList;
import java.util.List;

public class MainControlActivityPresenter {
    private MainControlActivity mControlActivity;
    /**
     * Reconnect dialog, created lazily and set back to null when hidden, so the next disconnection
     * builds a fresh one.
     */
    private ProgressDialog mSlaveDialog;

    public MainControlActivityPresenter(MainControlActivity controlActivity) {
        mControlActivity = controlActivity;
    }

    /**
     * 获取当前用户绑定过的设备mac列表
     */
    public void getDeviceList() {
        MyHttp.getDeviceList(new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = Utils.fromJsonArray(response, DeviceModel.class);
                int code = baseModel.getCode();
                // The local bind table is replaced only by a 200 reply with data; otherwise it
                // stays as it was.
                if (code == 200) {
                    Object data = baseModel.getData();
                    if (data != null) {
                        GreenDaoManager.getInstance().deleteAllBindDevice();
                        // Unchecked cast that relies on fromJsonArray having produced a list of
                        // DeviceModel.
                        List<DeviceModel> list = (List<DeviceModel>) data;
                        insertSql(list);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Copies each server device model into a bind row, using "H001MF" when the factory is empty;
     * an empty input list inserts nothing.
     */
    private void insertSql(List<DeviceModel> list) {
        List<BindDeviceData> bindDeviceDataList = new ArrayList<>();
        for (DeviceModel model : list) {
            BindDeviceData bindDeviceData = new BindDeviceData();
            bindDeviceData.setId(model.getId());
            bindDeviceData.setDeviceMAC(model.getMac());
            bindDeviceData.setNickName(model.getNickname());
            bindDeviceData.setStatus(model.getStatus());
            String factory = model.getFactory();
            if (TextUtils.isEmpty(factory)) {
                factory = "H001MF";
            }
            bindDeviceData.setFactory(factory);
            bindDeviceDataList.add(bindDeviceData);
        }
        // 向数据库插入绑定信息
        if (bindDeviceDataList.size() > 0) {
            GreenDaoManager.getInstance().insetBindDeviceList(bindDeviceDataList);
        }
    }

    /**
     * 绑定设备
     *
     * @param bleDevice 设备
     */
    public void bindDevice(BluetoothDevice bleDevice) {
        List<BindDeviceData> bindDeviceDatas = GreenDaoManager.getInstance().loadBindDevice();
        String mac = bleDevice.getAddress().replace(":", "");
        // 判断绑定表里是否有该mac
        for (BindDeviceData bindDeviceData : bindDeviceDatas) {
            // A MAC already in the local bind table returns at once, so no bind request is sent.
            if (bindDeviceData.getDeviceMAC().equals(mac)) {
                return;
            }
        }
        String name = bleDevice.getName();
        // Name mapping: "MoLi_WX" is kept, a name containing "H001ML" becomes "H001MF", and any
        // other name is cut at its first hyphen, e.g. "ABC-1234" becomes "ABC", while a name with
        // no hyphen stays whole. The device must have a name to get past this step.
        if (!"MoLi_WX".equals(name)) {
            if (name.contains("H001ML")) {
                name = "H001MF";
            } else {
                String[] s = name.split("-");
                name = s[0];
            }
        }

        MyHttp.bindDevice(mac, name, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = Utils.fromJsonObject(response, DeviceModel.class);
                if (baseModel.getCode() == 200) {
                    Object data = baseModel.getData();
                    if (data != null) {
                        DeviceModel deviceModel = (DeviceModel) data;
                        List<DeviceModel> list = new ArrayList<>();
                        list.add(deviceModel);
                        // The returned device is added to the bind table through insertSql,
                        // without clearing the rows already there.
                        insertSql(list);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void getVersionName() {
        MyHttp.getVersion(new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                //当前版本号
                int versionCode = AppUtil.getPackageInfo(mControlActivity).versionCode;
                BaseModel baseModel = Utils.fromJsonObject(response, VersionModel.class);
                if (baseModel.getCode() == 200) {
                    Object data = baseModel.getData();
                    if (data != null) {
                        VersionModel versionModel = (VersionModel) data;
                        String version_notice = versionModel.getVersion_notice();
                        // version_notice is parsed as an int and compared with the installed
                        // versionCode; e.g. "12" against 11 calls appUpdateHint, and a non-numeric
                        // value throws NumberFormatException.
                        if (Integer.parseInt(version_notice) > versionCode) {
                            mControlActivity.appUpdateHint();
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void addHistory(long startTime, long endTime) {
        // When BleUtils holds no device, the history is still sent, with an empty mac and name.
        String mac = "";
        String name = "";
        BleDevice bleDevice = BleUtils.getInstance().getBleDevice();
        if (bleDevice != null) {
            mac = bleDevice.getMac().replace(":", "");
            name = bleDevice.getName();
            if (!"MoLi_WX".equals(name)) {
                if (name.contains("H001ML")) {
                    name = "H001MF";
                } else {
                    String[] s = name.split("-");
                    name = s[0];
                }
            }
        }
        MyHttp.addHistory(startTime, endTime, mac, name, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = Utils.fromJsonObject(response, HistoryList.class);
                if (baseModel.getCode() == 200) {
                    // The reply becomes one MessageTime row, the same table type that
                    // MainFragmentPresenter later splits into morning and afternoon.
                    HistoryList historyList = (HistoryList) baseModel.getData();
                    MessageTime messageTime = new MessageTime();
                    messageTime.setId(historyList.getId());
                    messageTime.setCreateTime(historyList.getCreateTime());
                    messageTime.setStartTime(historyList.getStartTime());
                    messageTime.setEndTime(historyList.getEndTime());
                    GreenDaoManager.getInstance().insertMessageTime(messageTime);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void loadAllSkinData() {
        MyHttp.getWetAndOil(new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = Utils.fromJsonArray(response, SkinDataModel.class);
                if (baseModel.getCode() == 200) {
                    Object data = baseModel.getData();
                    List<SkinDataModel> list = (List<SkinDataModel>) data;
                    List<SkinData> value = new ArrayList<>();
                    // The server's water field is stored as wet; existing skin rows are not
                    // cleared before insertSkinList.
                    for (SkinDataModel model : list) {
                        SkinData skinData = new SkinData();
                        skinData.setId(model.getId());
                        skinData.setTime(model.getTime());
                        skinData.setUsername(model.getUsername());
                        skinData.setWet(model.getWater());
                        skinData.setOil(model.getOil());
                        value.add(skinData);
                    }
                    GreenDaoManager.getInstance().insertSkinList(value);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void logout() {
        new AlertDialog.Builder(mControlActivity)
                .setMessage(mControlActivity.getString(R.string.fuck_sure))
                .setNegativeButton(mControlActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mControlActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出登录
                        MyHttp.logout();
                        // On confirm, the steps run in this order: the server logout request,
                        // deletion of all local data, clearing the "hasBle" flag, then opening the
                        // login activity.
                        GreenDaoManager.getInstance().deleteAllData();
                        SharedUtil.putBoolean(mControlActivity,"hasBle",false);
                        ActivitySwitcher.getInstance().goToLoginActivity(mControlActivity, true);
                    }
                }).show();
    }

    public void goToMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The market intent is aimed at one specific store app's activity; if that activity is
            // absent, ActivityNotFoundException is caught and only logged, so nothing opens, and
            // goToMarketWebView is the browser alternative.
            goToMarket.setClassName("com.tencent.android.qqdownloader",
                    "com.tencent.pangu.link.LinkProxyActivity");
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void goToMarketWebView(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalio.hongjie");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * 解析设备返回来的数据,判断连接成功和失败
     *
     * @param b 数据
     */
    public void parseData(byte[] b) {
        // Only b[0] is read. Java bytes are signed, so the status values are written as negatives.
        switch (b[0]) {
            case -86:
                // 连接成功
                mControlActivity.isConnected = true;
                mControlActivity.stopConnAnimation();
                BleUtils.getInstance().send0x0C();
                // 通知fragment
                onNotifyFragment(true);
                hideSlaveProgressDialog();
                break;
            case -62:
                // 连接失败
                ToastUtil.showToast(mControlActivity, "连接失败");
                // A failed connection resets the connected flag, restarts the connect animation
                // and disconnects before the dialog is hidden.
                manualDisconnect();
                hideSlaveProgressDialog();
                break;
            case -63:
                // 设备断开
                // 通知fragment
                onNotifyFragment(false);
                // Shows the reconnect dialog and returns early if it is already showing, so
                // repeated disconnect bytes never stack dialogs.
                showSlaveDisconnectedDialog();
                // 开启连接动画
                mControlActivity.startConnAnimation();
                break;
            default:
                break;
        }
    }

    private void showSlaveDisconnectedDialog() {
        if (mSlaveDialog != null && mSlaveDialog.isShowing()) {
            return;
        }
        if (mSlaveDialog == null) {
            mSlaveDialog = new ProgressDialog(mControlActivity);
            mSlaveDialog.setTitle("重新连接");
            mSlaveDialog.setMessage("设备已经断开,正在尝试重新连接");
            mSlaveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mSlaveDialog.setCancelable(false);
        }
        // The button listener is set on every show, including when an existing dialog is reused.
        mSlaveDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manualDisconnect();
            }
        });
        mSlaveDialog.show();
    }

    private void hideSlaveProgressDialog() {
        if (mSlaveDialog != null && mSlaveDialog.isShowing()) {
            mSlaveDialog.dismiss();
            // Nulling the field makes the next disconnection rebuild the dialog from scratch.
            mSlaveDialog = null;
        }
    }

    // 手动点击取消连接操作
    private void manualDisconnect() {
        mControlActivity.isConnected = false;
        mControlActivity.startConnAnimation();
        // The flag and the animation are set before the BLE disconnect call.
        BleUtils.getInstance().disconnectDevice();
    }
    private void onNotifyFragment(boolean isConnected) {
        // A null fragment is skipped; onDisconnect gets true after a successful connection and
        // false after a disconnection.
        BaseFragment baseFragment = mControlActivity.mBaseFragment;
        if (baseFragment != null) {
            baseFragment.onDisconnect(isConnected);
        }
    }
}
