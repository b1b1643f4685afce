/*
 * Runs the scan-and-connect flow for ScannerActivity. Scanning goes through BleUtils with either a
 * default or a UUID rule, and checkDevice decides how a picked device is handled. A MAC found in
 * the local bind table connects at once. Otherwise the server is asked who owns the device: flag 0
 * or 1 connects, and flag 2 is handed back to the activity, which can call unbindDevice to release
 * the device and then connect. Names containing "H003" connect through H003ConnectUtil and all
 * others through BleUtils. Success and failure end in showSuccResult or showFailureResult, which
 * open the connect screen with code 1 or 2.
 */
package com.lanvalio.hongjie.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.activitys.ScannerActivity;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.BleConnectCallback;
import com.lanvalio.hongjie.bleutil.BleScanCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.H003ConnectUtil;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScannerDevicePresenter {

    private ScannerActivity mScannerActivity;
    private Context mContext;
    /**
     * A new instance, built with this presenter, replaces this one on each H003 connect attempt.
     */
    private H003ConnectUtil mH003ConnectUtil;

    public ScannerDevicePresenter(ScannerActivity scannerActivity){
        this.mScannerActivity = scannerActivity;
        mContext = mScannerActivity;
    }

    /**
     * 按默认规则扫描设备
     * @param scanCallback
     */
    public void scanDevice(BleScanCallback scanCallback){
        // Both overloads set the scan rule on the same BleUtils instance before scanning, so each
        // scan starts with the rule its caller chose.
        BleUtils.getInstance().initScanRule();
        BleUtils.getInstance().scanDevice(scanCallback);
    }

    /**
     * 按指定规则扫描设备
     * @param scanCallback
     * @param uuids
     */
    public void scanDevice(BleScanCallback scanCallback, String[] uuids){
        BleUtils.getInstance().initScanRule(uuids);
        BleUtils.getInstance().scanDevice(scanCallback);
    }

    public void checkDevice(BleDevice bleDevice){
        // Colons are stripped to match the stored form, so AA:BB:CC:DD:EE:FF is looked up as
        // AABBCCDDEEFF.
        if (checkIsBind(bleDevice.getDevice().getAddress().replace(":",""))) {
            connectDevice(bleDevice);
        }else {
            deviceIsBind(bleDevice);
        }
    }

    /**
     * 本地数据库遍历检查是否绑定
     * @return
     */
    private boolean checkIsBind(String macAddress){
        boolean isBind = false;
        // Every stored binding is checked in turn. An empty table counts as not bound and sends
        // the device to the server check.
        List<BindDeviceData> deviceData = GreenDaoManager.getInstance().loadBindDevice();
        for (BindDeviceData data : deviceData){
            // The bind table stores the MAC without colons, as the server calls send it.
            if (macAddress.equals(data.getDeviceMAC())){
                isBind = true;
                break;
            }
        }
        return isBind;
    }

    /**
     * 开始连接
     */
    private void connectDevice(final BleDevice bluetoothDevice){
        // Factory mode depends only on the exact name "MoLi_WX". Any other name clears the saved
        // factory flag and the BleUtils flag, but leaves the factory state as it was saved.
        if ("MoLi_WX".equals(bluetoothDevice.getName())){//工厂模式
            ShareUtil.SaveFactory(mContext, true);
            ShareUtil.SaveFactoryState(mContext, true);
            BleUtils.getInstance().setIsFactory(true);
        }else{
            ShareUtil.SaveFactory(mContext, false);
            BleUtils.getInstance().setIsFactory(false);
        }
        // The H003 path is chosen by a case-sensitive substring test on the advertised name.
        if (isH003(bluetoothDevice)) {
            mH003ConnectUtil = new H003ConnectUtil(this);
            mH003ConnectUtil.connectDevice(bluetoothDevice);
        }else{
            BleUtils.getInstance().connectDevice(bluetoothDevice, new BleConnectCallback() {
                @Override
                public void onConnectSuccess() {
                    // The connected device is set on MyApplication before the success steps run.
                    MyApplication.mConnectDevice = bluetoothDevice;
                    showSuccResult(bluetoothDevice.getDevice());
                }

                @Override
                public void onConnectFailure() {
                    showFailureResult();
                }
            });
        }

    }

    /**
     * 查询当前连接的设备是否有绑定
     * @param device
     */
    private void deviceIsBind(final BleDevice device){
        String macAddress = device.getDevice().getAddress().replace(":","");
        String factory = Utils.getDeviceFactory(device);
        Map<String, String> hashMap = new HashMap<>(16);
        // The request carries the logged-in username, the MAC without colons and the factory
        // string from Utils.getDeviceFactory.
        hashMap.put("username", GreenDaoManager.getInstance().loadLoginData().getMUsername());
        hashMap.put("mac", macAddress);
        hashMap.put("factory",factory);
        MyHttp.deviceIsBind(hashMap, new MyHttpCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(data,BaseModel.class);
                if (baseModel.getCode() == 200) {
                    //返回值0：设备不属于任何用户；1：设备属于当前登录用户；2：设备不属于当前登录用户
                    int flag = (int) ((Double) baseModel.getData()).doubleValue();
                    // Flags outside 0-2, or a non-200 code, count as a failed connection.
                    if (flag == 0 || flag == 1) {
                        connectDevice(device);
                    }else if(flag == 2){
                        // For a device owned by another user, control goes back to the activity
                        // and no connection is attempted.
                        mScannerActivity.deviceISBind(device);
                    }else {
                        showFailureResult();
                    }
                }else {
                    showFailureResult();
                }
            }

            @Override
            public void onError(String error) {
                // The dialog is hidden only in this branch; the failure branches above hide it
                // through showFailureResult.
                mScannerActivity.hideProgressDialog();
                onNetError();
            }
        });
    }

    /**
     * 连接成功回调
     */
    private void showSuccResult(BluetoothDevice device) {
        mScannerActivity.hideProgressDialog();
        ToastUtil.showToast(mContext,"连接成功");
        // Saves the connected state and the MAC without colons, then opens the next screen with
        // code 1 (code 2 marks failure).
        ShareUtil.updateConnectStatus(mContext,true);
        ShareUtil.SaveMac(mContext,device.getAddress().replace(":",""));
        mScannerActivity.startConnectActivity(1);
    }

    /**
     * 连接失败回调
     */
    private void showFailureResult(){
        mScannerActivity.hideProgressDialog();
        ToastUtil.showToast(mContext,"连接失败");
        mScannerActivity.startConnectActivity(2);
    }

    public void onNetError(){
        ToastUtil.showToast(mContext,mContext.getString(R.string.login_network_exp));
    }

    /**
     * H003判断
     * @param device
     * @return
     */
    private boolean isH003(BleDevice device){
        return device.getName().contains("H003");
    }

    /**
     * H003连接失败
     */
    public void onH003ConnectFailure(){
        showFailureResult();
    }

    /**
     * H003连接成功
     */
    public void onH003ConnectSuccess(){
        // The H003 path passes no device in, so it is read back from BleUtils.
        MyApplication.mConnectDevice = BleUtils.getInstance().getBleDevice();
        showSuccResult(MyApplication.mConnectDevice.getDevice());
    }

    /**
     * 解绑操作
     */
    public void unbindDevice(final BleDevice device){
        // Sends only the MAC and the factory string, without a username. On code 200 the same
        // device goes through connectDevice and ends in the usual success or failure result.
        String macAddress = device.getDevice().getAddress().replace(":","");
        String factory = Utils.getDeviceFactory(device);
        Map<String, String> hashMap = new HashMap<>(16);
        hashMap.put("mac",macAddress);
        hashMap.put("factory",factory);
        MyHttp.unBindDevice(hashMap, new MyHttpCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(data,BaseModel.class);
                if (baseModel.getCode() == 200) {
                    connectDevice(device);
                }else {
                    // A non-200 reply reuses the error branch, so both cases hide the dialog and
                    // show the unbind-failure toast.
                    onError("");
                }
            }

            @Override
            public void onError(String error) {
                mScannerActivity.hideProgressDialog();
                ToastUtil.showToast(mContext,"解绑失败");
            }
        });
    }

}
