package com.lanvalio.hongjie.utils;

import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.bleutil.BleConnectCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.presenter.ScannerDevicePresenter;

/**
 * H003设备连接:经BleUtils连接,0xAA → 0x0C → 0xCD 握手完成后才算连接成功,结果交给扫描页的presenter
 */
public class H003ConnectUtil {

    private ScannerDevicePresenter mPresenter;

    public H003ConnectUtil(ScannerDevicePresenter presenter) {
        mPresenter = presenter;
    }

    public void connectDevice(BleDevice bleDevice) {
        BleUtils.getInstance().connectDevice(bleDevice, new BleConnectCallback() {
            @Override
            public void onConnectSuccess() {
                mPresenter.onH003ConnectSuccess();
            }

            @Override
            public void onConnectFailure() {
                mPresenter.onH003ConnectFailure();
            }
        });
    }

    public interface OnNotifyCallback {
        void onCharacteristicChanged(byte[] data);
    }
}
