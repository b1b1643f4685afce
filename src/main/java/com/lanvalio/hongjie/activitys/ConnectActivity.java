/*
 * Shows the outcome of a device connection by adding either the success or the failure fragment
 * into id_content. The activity is registered on the default EventBus from onCreate until
 * onDestroy, and in that window the fragments' FragmentToActivityEvent posts choose the next
 * screen: goto_main opens main control and re_con reopens scanning. Back leads to main control in
 * both cases.
 */
package com.lanvalio.hongjie.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectFailFragment;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectOKFragment;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;

import de.greenrobot.event.EventBus;

/**
 * 连接结果页:connect_result为1显示连接成功,2显示连接失败;成功后进入主页面,失败后重新搜索
 */
public class ConnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        EventBus.getDefault().register(this);
        // With the default of 2, any value other than 1, including a missing extra, shows the
        // failure fragment.
        int result = getIntent().getIntExtra("connect_result", 2);
        Fragment fragment = result == 1 ? new ConnectOKFragment() : new ConnectFailFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, fragment).commit();
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread;
     * tags other than goto_main and re_con are ignored.
     */
    public void onEventMainThread(FragmentToActivityEvent event) {
        if (event.getFragmentTag() == FragmentTag.goto_main) {
            ActivitySwitcher.getInstance().goToMainControlActivity(this, true);
        } else if (event.getFragmentTag() == FragmentTag.re_con) {
            ActivitySwitcher.getInstance().goToScannerActivity(this, true);
        }
    }

    @Override
    public void onBackPressed() {
        ActivitySwitcher.getInstance().goToMainControlActivity(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
