/*
 * Shows the connected Bluetooth device's display name, derived from its advertised name and MAC
 * address, and a battery percentage read from SPUtils, drawn both on a ColorArcProgressBar and as
 * styled text. All of it is computed once when the view is created, so later changes appear only
 * after the view is rebuilt. Tapping the switch control asks for confirmation, then clears the
 * stored battery value and calls ReConnect on the hosting MainControlActivity.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.ui.ColorArcProgressBar;

public class DeviceDetailsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devicedetails, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.id_device_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeProDia();
            }
        });
        TextView id_device_name = (TextView) view.findViewById(R.id.id_device_name);
        TextView id_device_version = (TextView) view.findViewById(R.id.id_device_version);
        TextView id_device_battery = (TextView) view.findViewById(R.id.id_device_battery);
        ColorArcProgressBar id_progressbar = (ColorArcProgressBar) view.findViewById(R.id.id_progressbar);


        // Without a device, the name view keeps its layout text.
        BleDevice bleDevice = BleUtils.getInstance().getBleDevice();
        if (bleDevice != null) {
            String name = getDeviceName(bleDevice);
            id_device_name.setText(String.format(getResources().getString(R.string.device_details_name), name));
        }
        // Clamps the stored value for display: 120 becomes 100, 57 stays 57, and 0 or any negative
        // value, such as the 0 written by changeProDia, shows as 10.
        int currentValues = SPUtils.getInstance().getInt("battery");
        if (currentValues > 100) currentValues = 100;
        if (currentValues <= 0) currentValues = 10;
        id_progressbar.setCurrentValues(currentValues);
        // The number is drawn at 50sp, followed by '%' at 18sp, then a line break and the label at
        // 18sp, all bold and white.
        id_device_battery.setText(new SpanUtils()
                .append(String.valueOf(currentValues)).setFontSize(50, true).setBold().setForegroundColor(Color.WHITE)
                .appendLine("%").setFontSize(18, true).setBold().setForegroundColor(Color.WHITE)
                .appendLine("剩余电量").setFontSize(18, true).setBold().setForegroundColor(Color.WHITE).create());
    }

    /**
     * An empty or null name gives '未知'. 'MoLi_WX' and any name containing H001ML both become
     * 'H001MF-' plus Utils.getId of the MAC, called with true and false respectively. Every other
     * name keeps its text before the first '-' plus Utils.getId(addr, false), so 'H003X-77' yields
     * 'H003X-' and that id. A name without '-' is used whole as the prefix.
     */
    private String getDeviceName(BleDevice device) {
        String addr = device.getMac();
        String mDeviceName = device.getName();
        String deviceType = "";
        if (!TextUtils.isEmpty(mDeviceName)) {
            if ("MoLi_WX".equals(mDeviceName)) {
                deviceType = "H001MF-" + Utils.getId(addr, true);
            } else if (mDeviceName.contains("H001")) {
                if (mDeviceName.contains("H001ML")) {
                    String devType = Utils.getId(addr, false);
                    deviceType = "H001MF" + "-" + devType;
                } else {
                    String pre = mDeviceName.split("-")[0];
                    String devType = Utils.getId(addr, false);
                    deviceType = pre + "-" + devType;
                }
            } else if (mDeviceName.contains("H003")) {
                String pre = mDeviceName.split("-")[0];
                String devType = Utils.getId(addr, false);
                deviceType = pre + "-" + devType;
            } else {
                String pre = mDeviceName.split("-")[0];
                String devType = Utils.getId(addr, false);
                deviceType = pre + "-" + devType;
            }
        } else {
            deviceType = "未知";
        }
        return deviceType;
    }

    private void changeProDia() {
        // setCanceledOnTouchOutside acts on the dialog returned by show(), so outside touches do
        // not close it, though the back key still can.
        new AlertDialog.Builder(getActivity()).setTitle(null).setMessage(R.string.change_pro)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing 0 means a rebuild of this view before any new value is stored
                        // shows the clamped 10.
                        dialog.dismiss();
                        // A host other than MainControlActivity fails on the cast that follows,
                        // after the value has already been reset.
                        SPUtils.getInstance().put("battery", 0);
                        ((MainControlActivity) getActivity()).ReConnect();
                    }
                }).show().setCanceledOnTouchOutside(false);
    }

    private void initData() {

    }

}
