/*
 * Renders BLE devices as numbered list rows, tags those already bound and picks a display name for
 * each. Bound-device records are read once from the GreenDao store in the constructor. In convert
 * they are matched against each device by its MAC address with the colons removed. A matched
 * device takes its name from processIsBindDevice; any other device gets its advertised name prefix
 * plus an id from Utils.getId. Only the last row shows the empty spacer view.
 */
package com.lanvalio.hongjie.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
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

/**
 * 设备列表适配器
 */
public class DeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    /**
     * Assigned only in the constructor, so records bound after the adapter is created are not
     * matched.
     */
    private List<BindDeviceData> mBindDeviceDatas;
    private Context mContext;

    public DeviceAdapter(List<BleDevice> data, Context context) {
        super(R.layout.device_item, data);
        this.mContext = context;
        mBindDeviceDatas = GreenDaoManager.getInstance().loadBindDevice();
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        BluetoothDevice bluetoothDevice = item.getDevice();
        String name = bluetoothDevice.getName();
        String macAddress = bluetoothDevice.getAddress();
        // Stored MACs are compared in compact form, so the colons are stripped before matching.
        String mac = macAddress.replace(":", "");
        boolean isBind = false;
        BindDeviceData bindDeviceData = null;
        // The loop does not stop at the first match, so if several records share a MAC the last
        // one is used.
        for (BindDeviceData data : mBindDeviceDatas) {
            if (mac.equals(data.getDeviceMAC())) {
                isBind = true;
                bindDeviceData = data;
            }
        }
        // Shown first and hidden again in the unbound branch, so a recycled row never keeps a
        // stale bind tag.
        helper.getView(R.id.bind).setVisibility(View.VISIBLE);
        TextView deviceName = helper.getView(R.id.device_name);
        if (isBind) {
            name = processIsBindDevice(helper, bindDeviceData);
        } else {
            helper.getView(R.id.bind).setVisibility(View.GONE);
            //非绑定设备
            if (name.contains(AppConts.DEVICE_NAME[0])) {
                // Names containing the first DEVICE_NAME entry get the long-MAC id; every other
                // branch passes false.
                name = "H001MF-" + getId(macAddress, true);
            } else if (name.contains(AppConts.DEVICE_NAME[1])) {
                //H001ML设备统一显示为H001MF
                if (name.contains("H001ML")) {
                    name = "H001MF-" + getId(macAddress, false);
                } else {
                    // Keeps only the text before the first hyphen, so an advertised name "X-123"
                    // becomes "X-" plus the id.
                    name = name.split("-")[0] + "-" + getId(macAddress, false);
                }
            } else {
                name = name.split("-")[0] + "-" + getId(macAddress, false);
            }
        }
        TextView deviceNo = helper.getView(R.id.device_no);
        // The row number is 1-based: position 0 shows the product label followed by 1.
        deviceNo.setText(mContext.getResources().getString(R.string.product) + (helper.getAdapterPosition() + 1));
        deviceName.setText(name);
        // The spacer is visible only on the final row and is hidden on all others, which also
        // resets recycled rows.
        if ((getItemCount() - 1) == helper.getAdapterPosition()) {
            helper.getView(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    private String processIsBindDevice(BaseViewHolder helper, BindDeviceData item) {
        helper.getView(R.id.bind).setVisibility(View.VISIBLE);
        String deviceMac = item.getDeviceMAC();
        String name = "";
        // A nickname equal to the stored MAC counts as no custom name, so the name is built from
        // the factory; any other nickname is shown as is.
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
