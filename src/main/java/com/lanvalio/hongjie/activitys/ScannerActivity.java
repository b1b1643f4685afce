/*
 * Lists nearby Bluetooth LE devices and starts the connection flow for the one the user taps. On
 * creation it builds the list and the spinning scan icon, marks the stored connection state as
 * disconnected, drops any current BLE connection, and then scans if location permission is held or
 * asks for it. Each device found is appended to the adapter as it arrives, and when the scan ends
 * the adapter is reset to the full result list or shows an empty layout. A tap stops scanning,
 * shows a progress dialog and hands the device to ScannerDevicePresenter; the public methods near
 * the end then open the connect screen or offer a precise search.
 */
package com.lanvalio.hongjie.activitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.gyf.barlibrary.ImmersionBar;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.adapters.ScanDeviceAdapter;
import com.lanvalio.hongjie.bleutil.BleScanCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.presenter.ScannerDevicePresenter;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScannerActivity extends AppCompatActivity {
    protected RecyclerView mRecyclerView;
    protected ScanDeviceAdapter mDeviceAdapter;
    /**
     * One listener serves the back button and both rescan controls. A rescan clears the current
     * rows before starting a new scan.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back:
                    closeBluetooth();
                    break;

                case R.id.btn_search_again:
                    mDeviceAdapter.setNewData(null);
                    // Turning the empty view off keeps the "no device" layout from an earlier scan
                    // from covering the list while the new scan runs.
                    mDeviceAdapter.isUseEmpty(false);
                    scanDevices();
                    break;

                case R.id.id_scan_device:
                    mDeviceAdapter.setNewData(null);
                    mDeviceAdapter.isUseEmpty(false);
                    scanDevices();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Tapping a row starts a connection attempt for that device, but only when the phone has a
     * network connection.
     */
    protected BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // checkNetWork shows its own toast, so a failed check just ends the tap with no
            // dialog.
            if (!checkNetWork())
                return;

            // Scanning is stopped first so the scan does not keep adding rows while this device is
            // being checked.
            BleUtils.getInstance().stopScanDevice();

            showProgressDialog("提示", "正在连接设备");

            // The adapter holds the BleDevice objects delivered by the scan callback, so the cast
            // matches what was added.
            BleDevice bleDevice = (BleDevice) adapter.getItem(position);
            mDevicePresenter.checkDevice(bleDevice);
        }
    };
    protected ImmersionBar mImmersionBar;
    protected ImageView mScanDevice;
    protected ObjectAnimator mAnimator;
    protected View mSearchAgain;
    protected ProgressDialog mProgressDialog;
    /**
     * This code is handed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    protected final static int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;
    protected ScannerDevicePresenter mDevicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mImmersionBar.titleBar(findViewById(R.id.id_view_title));

        // The navigation bar is coloured white only on devices that report having one.
        if (ImmersionBar.hasNavigationBar(this)) {
            mImmersionBar.navigationBarColor(R.color.white).init();
        }

        // The presenter must exist before scanDevices runs, because scanDevices hands it the
        // callback.
        mDevicePresenter = new ScannerDevicePresenter(this);

        // initView must run before any scan, since scanDevices uses the animator, the rescan view
        // and the adapter that it creates.
        initView();

        //打开蓝牙的时候，修改连接状态
        ShareUtil.updateConnectStatus(ScannerActivity.this,false);
        // Any existing connection is dropped so the user starts from a disconnected state on this
        // screen.
        BleUtils.getInstance().disconnectDevice();

        if (checkIfHasAccessCoarseLocationPermission()) {
            scanDevices();
        } else {
            requestAccessCoarseLocationPermission();
        }
    }

    protected void initView() {
        findViewById(R.id.id_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_search_again).setOnClickListener(mOnClickListener);
        mSearchAgain = findViewById(R.id.view);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mDeviceAdapter = new ScanDeviceAdapter();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDeviceAdapter);
        mDeviceAdapter.setOnItemClickListener(mOnItemClickListener);

        mScanDevice = (ImageView) findViewById(R.id.id_scan_device);
        mScanDevice.setOnClickListener(mOnClickListener);
        mScanDevice.setColorFilter(ContextCompat.getColor(this, R.color.white));

        startPropertyAnim();

        ((TextView) findViewById(R.id.tv_title)).setText("设备连接");
    }

    /**
     * Hides the rescan control and spins the icon while scanning. The presenter drives the scan,
     * and the callback below fills the list and restores the controls when it ends.
     */
    protected void scanDevices() {
        mSearchAgain.setVisibility(View.GONE);

        mAnimator.start();
        BleScanCallback bleScanCallback = new BleScanCallback() {
            @Override
            public void onScanning(BleDevice bleDevice) {
                // Rows appear one at a time in the order the scan reports them.
                mDeviceAdapter.addData(bleDevice);
            }

            @Override
            public void onScanFinished() {
                // The final list from BleUtils replaces the rows added one by one, so the screen
                // ends up showing the list BleUtils kept.
                List<BleDevice> devices = BleUtils.getInstance().getScanDeviceList();
                mAnimator.end();
                mSearchAgain.setVisibility(View.VISIBLE);

                if (devices.size() == 0) {
                    // With zero results the empty layout is shown inside the list's parent in
                    // place of rows.
                    mDeviceAdapter.setEmptyView(R.layout.fragment_emptydevice, (ViewGroup) mRecyclerView.getParent());
                } else {
                    mDeviceAdapter.setNewData(devices);
                }
            }
        };
        mDevicePresenter.scanDevice(bleScanCallback);
    }

    @Override
    public void onBackPressed() {
        closeBluetooth();
        super.onBackPressed();
    }

    /**
     * Stops any scan before leaving for the main control screen; both the back button and a
     * refused permission come here.
     */
    protected void closeBluetooth() {
        BleUtils.getInstance().stopScanDevice();
        ActivitySwitcher.getInstance().goToMainControlActivity(this,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * BLE scan results need location permission on Android 6.0 and later, so the scan waits for
     * this check.
     */
    protected boolean checkIfHasAccessCoarseLocationPermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestAccessCoarseLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
                // Android delivers empty result arrays when the request is interrupted, so the
                // length check counts that case as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanDevices();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();

                    closeBluetooth();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The animator repeats forever, so it is ended here to stop it once the screen is gone.
        mAnimator.end();
        mImmersionBar.destroy();
    }

    /**
     * Builds the spinner animation once without starting it; scanDevices starts it and the end of
     * a scan stops it.
     */
    protected void startPropertyAnim() {
        if (null == mAnimator) {
            LinearInterpolator lin = new LinearInterpolator();
            // Each cycle turns the icon from 0.5 to 359 degrees in 800 ms. The linear interpolator
            // keeps the speed even, so the repeats join without a visible pause.
            mAnimator = ObjectAnimator.ofFloat(mScanDevice, "rotation", new float[]{0.5F, 359F});
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimator.setInterpolator(lin);
            mAnimator.setDuration(800);
        }
    }

    public boolean checkNetWork() {
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.login_network_exp));
            return false;
        }

        return true;
    }

    /**
     * Reuses the existing dialog if there is one and updates its text while it is visible,
     * otherwise it creates a new one.
     */
    public void showProgressDialog(String title,String message) {
        if (null == mProgressDialog) {
            mProgressDialog = ProgressDialog.show(this, title, message, false);
        } else if (mProgressDialog.isShowing()) {
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(message);
        }

        // The dialog cannot be dismissed with back, so it stays up until hideProgressDialog is
        // called.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The field is cleared after dismissal, so the next showProgressDialog builds a fresh dialog.
     */
    public void hideProgressDialog() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Passes ret to ConnectActivity as the "connect_result" extra. Finishing this screen keeps
     * back from returning to the scan list.
     */
    public void startConnectActivity(int ret) {
        Intent intent = new Intent(this, ConnectActivity.class);
        intent.putExtra("connect_result", ret);
        startActivity(intent);
        finish();
    }

    /**
     * Closes the connecting dialog before offering a precise search for this device.
     */
    public void deviceISBind(final BleDevice device) {
        hideProgressDialog();

        preciseSearchDialog(device);
    }

    /**
     * Cancel only closes the dialog and leaves the scan list in place. Search opens
     * PreciseSearchActivity for the device and closes this screen.
     */
    private void preciseSearchDialog(final BleDevice device) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(R.string.precise_search_dialog_msg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        PreciseSearchActivity.start(ScannerActivity.this, device);

                        ScannerActivity.this.finish();
                    }
                })
                .show().setCanceledOnTouchOutside(false);
    }

    /**
     * Subclasses can override this to use another layout, which must still contain every view id
     * that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_seach;
    }
}
