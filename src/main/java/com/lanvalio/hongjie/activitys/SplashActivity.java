/*
 * Shows the launch screen and asks for location, then storage permission. Once storage is granted
 * it opens the login screen 1500 ms later while a background thread loads MP3 info. onCreate sets
 * up analytics, utilities and stored values. onStart hands the permission chain to
 * SplashActivityPermissionsDispatcher, which calls back into the annotated methods here. Granting
 * location also starts location updates when GPS is on. A refusal shows a dialog that can open
 * this app's settings page or close the screen.
 */
package com.lanvalio.hongjie.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.task.Thread.AbThreadFactory;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.utils.AppUtil;
import com.lanvalio.hongjie.utils.LocationUtil;
import com.lanvalio.hongjie.utils.StatusbarUtils;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.entity.MusicLoader;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation marks the permission methods for PermissionsDispatcher; every check and every
 * result goes through SplashActivityPermissionsDispatcher.
 */
@RuntimePermissions
public class SplashActivity extends AppCompatActivity {
    //启动页的延迟
    private static final long SPLASH_DELAY_MILLIS = 1500;
    //发送延时Handler的标志
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int CODE_FOR_WRITE_PERMISSION = 3333;
    private int what;
    private LocationUtil mLocationUtil;

    //主线程的消息等待队列
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Location updates are stopped before leaving. mLocationUtil is set in
            // getLocationPermission in the same main-thread call that queued this message, and the
            // message comes 1500 ms later, so the field is set by the time it arrives.
            mLocationUtil.removeUpdates();
            switch (msg.what) {
                case GO_HOME:
                    ActivitySwitcher.getInstance().goToLoginActivity(SplashActivity.this, true);
                    break;
                
                case GO_GUIDE:
                    ActivitySwitcher.getInstance().goToGuideActivity(SplashActivity.this, true);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusbarUtils.setNavigationBarColor(this);
        setContentView(R.layout.activity_splash);

        //设置友盟初始化为debug模式,生产环境时，请注释掉这行代码。
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The stored factory state is reset to false on every launch.
        ShareUtil.SaveFactoryState(this, false);
        Utils.init(this);
        // The stored "battery" value starts at 0 on each launch.
        SPUtils.getInstance().put("battery", 0);
    }

    @Override
    public void onBackPressed() {
        // Removing the queued message keeps login from opening after the user has backed out of
        // the splash.
        mHandler.removeMessages(GO_HOME);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back from the settings page repeats the check and
        // can continue the chain.
        SplashActivityPermissionsDispatcher.getLocationPermissionWithPermissionCheck(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Schedules the move to login and starts reading MP3 info.
     */
    private void loadMusic() {

        // The jump to login is queued before the scan so it happens after 1500 ms however long the
        // music load takes; one queued by an earlier start is dropped, so login opens once.
        mHandler.removeMessages(GO_HOME);
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

        // The music scan runs on a pool thread, so the main thread can still deliver the delayed
        // message on time.
        AbThreadFactory.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MusicLoader.getMp3Infos(SplashActivity.this);
            }
        });
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void getReadAndWritePermission() {
        // Storage access is needed before the music scan can read files, so loadMusic waits for
        // this grant.
        loadMusic();
    }
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void getLocationPermission() {
        // The storage check runs before LocationUtil is created. If storage is already held,
        // loadMusic runs at once and only queues a message, so the field is still set before that
        // message arrives.
        SplashActivityPermissionsDispatcher.getReadAndWritePermissionWithPermissionCheck(this);
        mLocationUtil=new LocationUtil();
        // Location is requested only when GPS is on; otherwise the LocationUtil is created but
        // never started.
        if(AppUtil.isGpsEnabled(this)){
            mLocationUtil.getLocation(this);
        }
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    public void showRational(PermissionRequest request) {
        // The rationale dialog decides whether the system prompt is shown again.
        showDialog(request);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onPermissionDenied() {
        // Both permissions share this handler, so a storage refusal also shows the location
        // message.
        showNeverDialog("您已拒绝权限，请前往设置-应用-当前应用权限中开启定位权限，以正常使用蓝牙功能");
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onNeverAskAgain() {
        showNeverDialog("您已禁止不再询问，请前往设置-应用-当前应用权限中开启定位权限，以正常使用蓝牙功能");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher must see every result, because it decides which annotated method to call.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showDialog(final PermissionRequest request) {
        // The dialog cannot be dismissed without a choice. "下一步" repeats the system request, and
        // "取消" calls the request's cancel, which does nothing, so no further prompt comes until
        // the next onStart.
        new AlertDialog.Builder(this)
                .setTitle("友情提示")
                .setMessage("默菲运行需要位置信息权限。\n请点击\"下一步\"通过所需权限。")
                .setCancelable(false)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).show();
    }

    private void showNeverDialog(String msg) {
        // Offers the app settings page or ends the splash; it cannot be dismissed without a
        // choice.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoSettingView();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing here ends the launch flow, because no message to the next screen
                        // has been queued yet.
                        finish();
                    }
                }).show();
    }

    private void gotoSettingView() {
        Intent localIntent = new Intent();
        //直接跳转到应用程序信息界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and later the intent opens this package's app details page, where
            // permissions can be switched on.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            localIntent.setData(uri);
        }
        // The settings screen is started as a new task, separate from this activity's task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(localIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
