/*
 * Applies the same naming and bind-tag logic as the device list adapter to scan result rows,
 * without a row number or spacer. Each BleDevice is matched by its colon-stripped MAC against
 * bound records loaded once in the constructor. A bound device shows the tag and a name from
 * processIsBindDevice. An unbound device gets its advertised name prefix plus an id from
 * Utils.getId.
 */
package com.lanvalio.hongjie.adapters;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.utils.AppConts;
import com.lanvalio.hongjie.utils.Utils;

import java.util.List;

public class ScanDeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    /**
     * Loaded only in the constructor, so bindings made later need a new adapter.
     */
    private List<BindDeviceData> mBindDeviceDatas;

    public ScanDeviceAdapter() {
        super(R.layout.new_scan_device_item);
        mBindDeviceDatas = GreenDaoManager.getInstance().loadBindDevice();
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        BluetoothDevice bluetoothDevice = item.getDevice();
        String name = bluetoothDevice.getName();
        String macAddress = bluetoothDevice.getAddress();
        String mac = macAddress.replace(":", "");
        boolean isBind = false;
        BindDeviceData bindDeviceData = null;
        // Does not break on a match, so with duplicate MACs the last record wins.
        for (BindDeviceData data : mBindDeviceDatas) {
            if (mac.equals(data.getDeviceMAC())) {
                isBind = true;
                bindDeviceData = data;
            }
        }
        // Reset to visible on every bind and hidden again for unbound devices, because rows are
        // recycled.
        helper.getView(R.id.tv_is_bind).setVisibility(View.VISIBLE);
        TextView deviceName = helper.getView(R.id.tv_device_name);
        if (isBind) {
            name = processIsBindDevice(helper, bindDeviceData);
        } else {
            helper.getView(R.id.tv_is_bind).setVisibility(View.GONE);
            //非绑定设备
            if (name.contains(AppConts.DEVICE_NAME[0])) {
                // Only this branch asks Utils.getId for the long-MAC form.
                name = "H001MF-" + getId(macAddress, true);
            } else if (name.contains(AppConts.DEVICE_NAME[1])) {
                //H001ML设备统一显示为H001MF
                if (name.contains("H001ML")) {
                    name = "H001MF-" + getId(macAddress, false);
                } else {
                    // Uses the part before the first hyphen, so "X-123" becomes "X-" plus the id.
                    name = name.split("-")[0] + "-" + getId(macAddress, false);
                }
            } else {
                name = name.split("-")[0] + "-" + getId(macAddress, false);
            }
        }
        deviceName.setText(name);
    }

    private String processIsBindDevice(BaseViewHolder helper, BindDeviceData item) {
        helper.getView(R.id.tv_is_bind).setVisibility(View.VISIBLE);
        String deviceMac = item.getDeviceMAC();
        String name = "";
        // A nickname equal to the MAC is treated as unset; the name then comes from the factory,
        // with "MoLi_WX" mapped to the H001MF prefix.
        if (deviceMac.equals(item.getNickName())) {
            String factory = item.getFactory();
            if ("MoLi_WX".equals(factory)) {
                name = "H001MF-" + getId(deviceMac, true);
            } else {
                name = factory + "-" + getId(deviceMac, false);
            }
        } else {
            name = item.getNickName();
        }
        return name;
    }

    private String getId(String address, boolean longMac) {
        return Utils.getId(address, longMac);
    }
}
