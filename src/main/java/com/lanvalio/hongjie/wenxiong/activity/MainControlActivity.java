/*
 * Main screen: a drawer menu plus one content container, where each FragmentTag page is added once
 * and then switched by hide/show, while a few tags are rebuilt on each visit. Device notification
 * bytes go both to the presenter and to a DataParse, whose parsed results are reposted on
 * EventBus. FragmentToActivityEvent and DeviceDisconnect events arriving over EventBus choose
 * pages and drive reconnects. Connection state lives in isConnected, an icon spins while scanning
 * or reconnecting, and the firmware update page is layered on top outside the tag map.
 */
package com.lanvalio.hongjie.wenxiong.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.BleConnectCallback;
import com.lanvalio.hongjie.bleutil.BleNotifyCallback;
import com.lanvalio.hongjie.bleutil.BleScanCallback;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.bleutil.DeviceDisconnect;
import com.lanvalio.hongjie.bleutil.FragmentBack;
import com.lanvalio.hongjie.conf.DisConnectEvent;
import com.lanvalio.hongjie.presenter.MainControlActivityPresenter;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.entity.DataParse;
import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.enums.GengXin;
import com.lanvalio.hongjie.wenxiong.fragments.AboutFragment;
import com.lanvalio.hongjie.wenxiong.fragments.BreastChirapsiaFragment;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectFailFragment;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectOKFragment;
import com.lanvalio.hongjie.wenxiong.fragments.DeviceDetailsFragment;
import com.lanvalio.hongjie.wenxiong.fragments.DeviceFragment;
import com.lanvalio.hongjie.wenxiong.fragments.EmptyDeviceFragment;
import com.lanvalio.hongjie.wenxiong.fragments.MainFragment;
import com.lanvalio.hongjie.wenxiong.fragments.ManualMassageFragment;
import com.lanvalio.hongjie.wenxiong.fragments.MusicFollowerFragment;
import com.lanvalio.hongjie.wenxiong.fragments.PrivateFragment;
import com.lanvalio.hongjie.wenxiong.fragments.RelevanceFragment;
import com.lanvalio.hongjie.wenxiong.fragments.SkinDetectionFragment;
import com.lanvalio.hongjie.wenxiong.fragments.SleepFragment;
import com.lanvalio.hongjie.wenxiong.fragments.SkinScordFragment;
import com.lanvalio.hongjie.wenxiong.fragments.TargetFragment;
import com.lanvalio.hongjie.wenxiong.fragments.TeamFragment;
import com.lanvalio.hongjie.wenxiong.fragments.UserdataFragment;
import com.lanvalio.hongjie.wenxiong.interfaces.OnBackDataListener;
import com.lanvalio.hongjie.wenxiong.ui.MenuItemsView;
import com.lanvalio.hongjie.wenxiong.utils.ActivityToFragmentEvent;
import com.lanvalio.hongjie.wenxiong.utils.ConnectionInfo;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.solvefen.ble.fregments.Update;
import com.solvefen.ble.fregments.UpdateCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 主控制页面:侧滑菜单,按FragmentTag切换页面(add + hide/show),接收设备通知并分发给页面
 */
public class MainControlActivity extends AppCompatActivity {

    public MainControlActivityPresenter mActivityPresenter;
    /**
     * A plain flag set from BleUtils at creation and then changed by disconnect, reconnect and
     * firmware update handling.
     */
    public boolean isConnected;
    /**
     * 当前显示的页面
     */
    public BaseFragment mBaseFragment;

    /**
     * Null until the first showFragment call; a HashMap lookup with a null key simply returns
     * null.
     */
    private FragmentTag mCurrentTag;
    /**
     * One fragment per tag; renewed tags are replaced under the same key, so a tag never maps to
     * two instances.
     */
    private final Map<FragmentTag, Fragment> mFragments = new HashMap<>();
    private DrawerLayout mDrawerLayout;
    private TextView mTitle;
    private ObjectAnimator mConnAnimator;
    private final DataParse mDataParse = new DataParse();
    /**
     * 固件升级页面,显示时不为空
     */
    private Update mUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        mActivityPresenter = new MainControlActivityPresenter(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawer);
        mTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.id_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        ImageView connState = (ImageView) findViewById(R.id.id_conn_state);
        // Turns the connection icon steadily, one turn every 800 ms, repeating until
        // stopConnAnimation ends it.
        mConnAnimator = ObjectAnimator.ofFloat(connState, "rotation", 0F, 359F);
        mConnAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mConnAnimator.setInterpolator(new LinearInterpolator());
        mConnAnimator.setDuration(800);

        MenuItemsView menuItemsView = new MenuItemsView(this);
        menuItemsView.setOnMenuItemClickListener(new MenuItemsView.OnMenuItemClickListener() {
            @Override
            public void onItem(FragmentTag tag) {
                onMenuItem(tag);
            }
        });
        ((ViewGroup) findViewById(R.id.id_menu_content)).addView(menuItemsView);

        // Without registration the onEventMainThread handlers below never run; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 设备数据:连接状态交给presenter,电量和动作完成经DataParse转成ReceiveData
        mDataParse.setOnBaseShockCompleteListener(new OnBackDataListener() {
            @Override
            public void onData(ReceiveData data) {
                EventBus.getDefault().post(data);
            }
        });
        BleUtils.getInstance().notifyCallback(new BleNotifyCallback() {
            @Override
            public void onOntifyCallback(byte[] data) {
                // Each packet goes to the presenter first and then to the parser, as the same byte
                // array.
                mActivityPresenter.parseData(data);
                mDataParse.startParseData(data);
            }
        });
        // Read once here; later changes come only from the handlers in this class.
        isConnected = BleUtils.getInstance().deviceIsConnected();
        mActivityPresenter.getDeviceList();
        mActivityPresenter.loadAllSkinData();
        mActivityPresenter.getVersionName();
        // The first page shown, which also sets mCurrentTag so later switches can hide it.
        showFragment(FragmentTag.main);
    }

    /**
     * The drawer closes for every item. History and feedback open separate activities, while
     * account switch and update act without changing the page. Every other tag is shown as a page.
     */
    private void onMenuItem(FragmentTag tag) {
        mDrawerLayout.closeDrawers();
        switch (tag) {
            case history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case idea_feedback:
                startActivity(new Intent(this, RespondActivity.class));
                break;
            case exchange_account:
                mActivityPresenter.logout();
                break;
            case pro_update:
                showUpdate();
                break;
            default:
                showFragment(tag);
                break;
        }
    }

    /**
     * Returns null for tags without a page, which showFragment treats as doing nothing. Privacy
     * and service share a class but get separate instances under their own tags.
     */
    private Fragment createFragment(FragmentTag tag) {
        switch (tag) {
            case main:
                return new MainFragment();
            case select:
                return new DeviceFragment();
            case fail:
                return new EmptyDeviceFragment();
            case con_suc:
                return new ConnectOKFragment();
            case con_fal:
                return new ConnectFailFragment();
            case my_material:
                return new UserdataFragment();
            case goal_settings:
                return new TargetFragment();
            case bound_pro:
                return new RelevanceFragment();
            case DEVICE_DETAIL:
                return new DeviceDetailsFragment();
            case pro_sleep:
                return new SleepFragment();
            case about_moli:
                return new AboutFragment();
            case team:
                return new TeamFragment();
            case privacy:
            case service:
                return new PrivateFragment();
            case skin_detection:
                return new SkinDetectionFragment();
            case history2:
                return new SkinScordFragment();
            case breast_chirapsia:
                return new BreastChirapsiaFragment();
            case massage_hand:
                return new ManualMassageFragment();
            case music_follower:
                return new MusicFollowerFragment();
            default:
                return null;
        }
    }

    /**
     * 显示tag对应的页面,第一次显示时创建
     */
    public void showFragment(FragmentTag tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment current = mFragments.get(mCurrentTag);
        Fragment fragment = mFragments.get(tag);
        // 设备列表、皮肤得分、绑定设备和设备详情每次重新创建,以便读取新的扫描结果、检测记录、绑定列表和当前设备
        boolean renew = tag == FragmentTag.select || tag == FragmentTag.history2
                || tag == FragmentTag.bound_pro || tag == FragmentTag.DEVICE_DETAIL;
        // The old instance of a renewed tag is removed in the same transaction as the new one is
        // added.
        if (fragment != null && renew) {
            ft.remove(fragment);
            fragment = null;
        }
        if (fragment == null) {
            fragment = createFragment(tag);
            // A tag with no page commits the empty transaction and leaves the page, tag and title
            // unchanged.
            if (fragment == null) {
                ft.commitAllowingStateLoss();
                return;
            }
            mFragments.put(tag, fragment);
            // The tag name doubles as the fragment manager tag.
            ft.add(R.id.id_content, fragment, tag.getName());
        }
        // When a renewed page is opened from itself, current is the instance just removed, so it
        // is not hidden; in every other case the previous page is hidden.
        if (current != null && current != fragment && !(renew && mCurrentTag == tag)) {
            ft.hide(current);
        }
        // commitAllowingStateLoss lets this run from callbacks after state is saved, at the cost
        // of the change being lost if the activity is later restored.
        ft.show(fragment).commitAllowingStateLoss();
        mCurrentTag = tag;
        // Pages that do not extend BaseFragment leave mBaseFragment null.
        mBaseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        // A string id of 0 clears the title.
        mTitle.setText(tag.getStrId() != 0 ? getString(tag.getStrId()) : "");
    }

    /**
     * EventBus calls this on the main thread because of its method name. goto_main and menu both
     * return to the main page, and any unlisted tag is shown as a page.
     */
    public void onEventMainThread(FragmentToActivityEvent event) {
        FragmentTag tag = event.getFragmentTag();
        switch (tag) {
            case goto_main:
            case menu:
                fragmentBack(null);
                break;
            case re_con:
                ReConnect();
                break;
            case sleep:
                // Writes the sleep command built with SET, then builds it again with NC after the
                // write is issued.
                Command.getInstance().buildCommandByType(Command.CommandType.SLEEP, Command.SET);
                BleUtils.getInstance().writeDevice(Command.getInstance().getData());
                Command.getInstance().buildCommandByType(Command.CommandType.SLEEP, Command.NC);
                break;
            case con_suc:
                // 设备列表里连接成功:通知已打开的页面重新读取连接状态
                showFragment(tag);
                EventBus.getDefault().post(new ConnectionInfo(false));
                EventBus.getDefault().post(new DisConnectEvent());
                break;
            case music_list:
                // 音乐列表选中后回到音乐跟随页面并通知播放
                showFragment(FragmentTag.music_follower);
                // The music page is shown first, then the chosen item is forwarded with the
                // original tag and object.
                EventBus.getDefault().post(new ActivityToFragmentEvent(tag, event.getObject()));
                break;
            default:
                showFragment(tag);
                break;
        }
    }

    /**
     * 设备被动断开:通知页面,按上次的mac重新扫描连接
     */
    public void onEventMainThread(DeviceDisconnect event) {
        // Pages get ConnectionInfo(true) on loss, then ConnectionInfo(false) plus DisConnectEvent
        // on success, the same pair sent after a connect from the device list.
        isConnected = false;
        ShareUtil.updateConnectStatus(this, false);
        EventBus.getDefault().post(new ConnectionInfo(true));
        startConnAnimation();
        BleUtils.getInstance().initDisconnectScanRule(new BleConnectCallback() {
            @Override
            public void onConnectSuccess() {
                isConnected = true;
                ShareUtil.updateConnectStatus(MainControlActivity.this, true);
                stopConnAnimation();
                EventBus.getDefault().post(new ConnectionInfo(false));
                EventBus.getDefault().post(new DisConnectEvent());
            }

            @Override
            public void onConnectFailure() {
                stopConnAnimation();
                // On failure the flag stays false and only the animation stops; no retry is
                // started here.
                ToastUtil.showToast(MainControlActivity.this, "连接失败");
            }
        });
    }

    /**
     * 断开当前设备,重新扫描;有设备时显示设备列表,没有时显示无设备页面
     */
    public void ReConnect() {
        // The old link is dropped before the scan rule is reset, and the flag stays false until a
        // page reports a new connection.
        BleUtils.getInstance().disconnectDevice();
        isConnected = false;
        ShareUtil.updateConnectStatus(this, false);
        startConnAnimation();
        BleUtils.getInstance().initScanRule();
        BleUtils.getInstance().scanDevice(new BleScanCallback() {
            @Override
            public void onScanning(com.clj.fastble.data.BleDevice bleDevice) {
            }

            @Override
            public void onScanFinished() {
                stopConnAnimation();
                // An empty scan shows the no-device page, and otherwise the device list, which is
                // rebuilt so it shows this scan.
                showFragment(BleUtils.getInstance().getScanDeviceList().isEmpty() ? FragmentTag.fail : FragmentTag.select);
            }
        });
    }

    /**
     * 回到首页并刷新表盘
     */
    public void fragmentBack(Object object) {
        // The argument is ignored. GengXin is posted after the switch so the main page can
        // refresh.
        showFragment(FragmentTag.main);
        EventBus.getDefault().post(new GengXin());
    }

    /**
     * 音乐列表展开时锁住侧滑菜单
     */
    public void setMusicListViewState(boolean isOpen) {
        // Unlocking on close lets the menu be swiped open again.
        mDrawerLayout.setDrawerLockMode(isOpen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void appUpdateHint() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.app_update_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses; Yes hands the activity to the presenter's
                        // goToMarket.
                        mActivityPresenter.goToMarket(MainControlActivity.this);
                    }
                }).show();
    }

    /**
     * 固件是否为最新版本
     */
    public static boolean isNewFirmware() {
        // Reads the flag that the update callback sets to true whenever an update finishes.
        return ShareUtil.GetUpdateState(MyApplication.getContext());
    }

    /**
     * 固件升级:先断开FastBle(主动断开不会自动重连),升级页面自己连接设备
     */
    private void showUpdate() {
        com.clj.fastble.data.BleDevice device = BleUtils.getInstance().getBleDevice();
        // A known device is required, because the update page is created from its name and mac.
        if (device == null) {
            ToastUtil.showToast(this, "请先连接设备");
            return;
        }
        BleUtils.getInstance().disconnectDevice();
        isConnected = false;
        // A non-null mUpdate marks the update page as open, which onBackPressed checks first.
        mUpdate = Update.newInstance(device.getName(), device.getMac());
        mUpdate.setUpdateCallback(new UpdateCallback() {
            @Override
            public void finish(boolean byUser) {
                // Every finish stores the updated state, but only a finish ended by the user
                // closes the page here.
                ShareUtil.SaveUpdateState(MainControlActivity.this, true);
                if (byUser) {
                    closeUpdate();
                }
            }

            @Override
            public void updateFail() {
                ToastUtil.showToast(MainControlActivity.this, getString(R.string.update_unsuccessfully));
                closeUpdate();
            }
        });
        // Added over the current page without hiding it, and mCurrentTag is left as it was, so
        // back returns to that page's normal handling once this closes.
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, mUpdate).commitAllowingStateLoss();
        mTitle.setText(FragmentTag.pro_update.getStrId());
    }

    /**
     * 关闭升级页面,回到首页并重新连接设备
     */
    private void closeUpdate() {
        // Guards against closing twice, for example back pressed after a failure has already
        // closed the page.
        if (mUpdate == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(mUpdate).commitAllowingStateLoss();
        mUpdate = null;
        // The main page is shown before reconnecting, since the update disconnected the device.
        fragmentBack(null);
        ReConnect();
    }

    public void startConnAnimation() {
        mConnAnimator.start();
    }

    public void stopConnAnimation() {
        // end() jumps to the final value, so the icon rests at 359 degrees rather than where it
        // stopped.
        mConnAnimator.end();
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in this order: close the drawer, close the update page, hand skin
        // detection its own back through FragmentBack, or return any other page to main. Only on
        // the main page does back leave the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mUpdate != null) {
            closeUpdate();
        } else if (mCurrentTag == FragmentTag.skin_detection) {
            EventBus.getDefault().post(new FragmentBack());
        } else if (mCurrentTag != FragmentTag.main) {
            fragmentBack(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endless animator and detaches the BLE notify callback so neither keeps using
        // this destroyed activity.
        mConnAnimator.end();
        BleUtils.getInstance().unNotifyCallback();
        EventBus.getDefault().unregister(this);
    }
}
