/*
 * Rescans for Bluetooth LE devices using the name of one device that was already found, and lists
 * only those with a signal stronger than -70. start puts that name in the intent, and onCreate
 * reads it before the base class sets up. scanDevices filters results by signal strength as they
 * arrive and again on the final list.
 */
package com.lanvalio.hongjie.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.bleutil.BleScanCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;

import java.util.ArrayList;
import java.util.List;

public class PreciseSearchActivity extends ScannerActivity {


    private static final String EXTRA_NAME = "device_name";
    private String mDevcieName;


    /**
     * Compared with a strict greater-than, so -65 passes and -70 itself is dropped.
     */
    private static final int DEVICE_RSSI = -70;

    public static void start(Context context, BleDevice bleDevice) {

        String bleName = bleDevice.getName();
        Intent intent = new Intent(context, PreciseSearchActivity.class);
        intent.putExtra(EXTRA_NAME, bleName);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_precise_search;
    }

    /**
     * 获取设备名
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mDevcieName is set before any base-class setup that may
        // start a scan.
        mDevcieName = getIntent().getStringExtra(EXTRA_NAME);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void scanDevices() {
        mSearchAgain.setVisibility(View.GONE);
        mAnimator.start();
        String[] bleNames = {mDevcieName};
        mDevicePresenter.scanDevice(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice result) {
                int rssi = result.getRssi();
                // Weaker results are never added to the live list.
                if (rssi > DEVICE_RSSI) {
                    mDeviceAdapter.addData(result);
                }
            }

            @Override
            public void onScanFinished() {
                // The final list keeps the RSSI filter applied while scanning.
                List<BleDevice> bleDevices = new ArrayList<>();
                // The displayed list is rebuilt from BleUtils's full scan list with the same
                // threshold and replaces the live entries; if nothing passes, the empty-device
                // layout is shown instead.
                for (BleDevice device : BleUtils.getInstance().getScanDeviceList()) {
                    if (device.getRssi() > DEVICE_RSSI) {
                        bleDevices.add(device);
                    }
                }
                mAnimator.end();
                mSearchAgain.setVisibility(View.VISIBLE);

                if (bleDevices.size() == 0) {
                    mDeviceAdapter.setEmptyView(R.layout.fragment_emptydevice, (ViewGroup) mRecyclerView.getParent());
                } else {
                    mDeviceAdapter.setNewData(bleDevices);
                }
            }
        }, bleNames);
    }

    @Override
    public void deviceISBind(BleDevice bleDevice) {
        // Unbinds the given device through the shared presenter.
        mDevicePresenter.unbindDevice(bleDevice);
    }
}
