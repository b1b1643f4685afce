/*
 * Listener that receives each parsed data packet as a ReceiveData.
 */
package com.lanvalio.hongjie.wenxiong.interfaces;

import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;

public interface OnBackDataListener {

    void onData(ReceiveData data);
}
