/*
 * Runs the handshake through a Handler on the creating thread's looper and two flags. isGetAA
 * records that the 0x0C reply has been written, and isFinish makes the first outcome final, so
 * later notifications, the timeout or a connect failure report nothing more. Outcomes go to the
 * presenter's success and failure methods.
 */
package com.lanvalio.hongjie.utils;

import android.os.Handler;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.bleutil.BleConnectCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.presenter.ScannerDevicePresenter;
import com.lanvalio.hongjie.wenxiong.entity.Command;

/**
 * H003设备连接: 连接后开启notify, 收到0xAA后回复0x0C, 再收到0xCD才算连接成功;
 * 15秒内没有完成握手或收到0xC2则连接失败并断开
 */
public class H003ConnectUtil {

    private ScannerDevicePresenter mPresenter;
    private Handler mHandler = new Handler();
    /**
     * Set only after the delayed write, so a 0xCD arriving during the 5 second wait is ignored.
     */
    private boolean isGetAA = false;
    private boolean isFinish = false;

    public interface OnNotifyCallback {
        void onCharacteristicChanged(byte[] data);
    }

    public H003ConnectUtil(ScannerDevicePresenter presenter) {
        mPresenter = presenter;
    }

    public void connectDevice(BleDevice bleDevice) {
        BleUtils.getInstance().connectDevice(bleDevice, new BleConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // 1秒后开启notify, 同BleUtils
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleUtils.getInstance().openNotify(mNotifyCallback);
                    }
                }, 1000);
                // The 15 seconds are counted from connect success and include the 1 second notify
                // delay and the 5 second wait before the reply.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinish) {
                            onFailure();
                        }
                    }
                }, 15000);
            }

            @Override
            public void onConnectFailure() {
                if (!isFinish) {
                    isFinish = true;
                    mPresenter.onH003ConnectFailure();
                }
            }
        }, bleDevice.getMac());
    }

    private OnNotifyCallback mNotifyCallback = new OnNotifyCallback() {
        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Once an outcome has been reported, later notifications are ignored.
            if (isFinish) return;
            if (data[0] == (byte) 0xAA && !isGetAA) {
                // AA后5秒回复0C
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleUtils.getInstance().writeDevice(Command.OPEN_SLAVE_NOTIFY);
                        isGetAA = true;
                    }
                }, 5000);
            } else if (data[0] == (byte) 0xC2) {
                onFailure();
            } else if (data[0] == (byte) 0xCD && isGetAA) {
                // The battery value is taken from byte index 2 of the 0xCD packet and stored under
                // "battery" before success is reported.
                SPUtils.getInstance().put("battery", data[2]);
                isFinish = true;
                mPresenter.onH003ConnectSuccess();
            }
        }
    };

    /**
     * Used by the timeout and by a 0xC2 packet, which each check isFinish first. Unlike the
     * connect-failure path, it also disconnects.
     */
    private void onFailure() {
        isFinish = true;
        mPresenter.onH003ConnectFailure();
        BleUtils.getInstance().disconnectDevice();
    }
}
