/*
 * One shared instance starts screens. Every method except the nickname one goes through goTo,
 * which starts the intent and, if asked, finishes the calling activity. The nickname screen is
 * instead started for a result from a fragment.
 */
package com.lanvalio.hongjie.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanvalio.hongjie.activitys.FwdActivity;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.activitys.RegisterActivity;
import com.lanvalio.hongjie.activitys.ScannerActivity;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;

/**
 * 页面跳转工具类:启动目标页面,isFinish为true时关闭当前页面
 */
public class ActivitySwitcher {

    /**
     * Created once at class load; it holds no state, so sharing it between callers needs no
     * locking.
     */
    private static final ActivitySwitcher INSTANCE = new ActivitySwitcher();

    public static ActivitySwitcher getInstance() {
        return INSTANCE;
    }

    public void goToLoginActivity(Activity activity, boolean isFinish) {
        goTo(new Intent(activity, LoginActivity.class), activity, isFinish);
    }

    /**
     * 没有引导页,直接进入登录页
     */
    public void goToGuideActivity(Activity activity, boolean isFinish) {
        goToLoginActivity(activity, isFinish);
    }

    public void goToFwdActivity(Activity activity, boolean isFinish) {
        goTo(new Intent(activity, FwdActivity.class), activity, isFinish);
    }

    public void goToRegisterActivity(Activity activity, boolean isFinish) {
        goTo(new Intent(activity, RegisterActivity.class), activity, isFinish);
    }

    /**
     * The caller builds the intent, including its target and extras; this method only starts it
     * and may finish the caller.
     */
    public void goToRegisterActivity(Intent intent, Activity activity, boolean isFinish) {
        goTo(intent, activity, isFinish);
    }

    public void goToMainControlActivity(Activity activity, boolean isFinish) {
        goTo(new Intent(activity, MainControlActivity.class), activity, isFinish);
    }

    public void goToScannerActivity(Activity activity, boolean isFinish) {
        goTo(new Intent(activity, ScannerActivity.class), activity, isFinish);
    }

    /**
     * 修改昵称页面以请求码100打开,结果由fragment的onActivityResult接收
     */
    public void goToNickNameActivity(Intent intent, Fragment fragment, boolean isFinish) {
        // Because the fragment starts it, the result comes back to that fragment's
        // onActivityResult with request code 100.
        fragment.startActivityForResult(intent, 100);
        if (isFinish) {
            fragment.getActivity().finish();
        }
    }

    private void goTo(Intent intent, Activity activity, boolean isFinish) {
        // The new screen is started before the caller finishes, so the caller is removed from the
        // back stack only after the switch.
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }
}
