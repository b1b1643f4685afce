package com.lanvalio.hongjie.utils;

/**
 * H003设备连接
 */
public class H003ConnectUtil {

    public interface OnNotifyCallback {
        void onCharacteristicChanged(byte[] data);
    }
}
