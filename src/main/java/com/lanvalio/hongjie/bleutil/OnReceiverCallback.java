/*
 * Callback that takes a received byte array through onRecive.
 */
package com.lanvalio.hongjie.bleutil;

public interface OnReceiverCallback {// 接收消息
    void onRecive(byte[] data);
}
