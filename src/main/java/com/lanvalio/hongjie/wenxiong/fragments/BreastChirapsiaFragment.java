/*
 * Drives a vibration screen. Bottom buttons fill the empty slots of a ring with ShockModeTag
 * modes, and a master switch starts or stops a loop that sends each filled slot's mode id as a
 * BASE_ACTION command over BLE every 3.7 s while showing that mode's icon. Stopping, whether by
 * the switch, by detach or destroy, or by a disconnect event, sends Command.NC, adds the
 * rounded-up session minutes to a stored total and uploads the start and end seconds through
 * MainControlActivity's presenter. The switch listener, the posted runnable and the EventBus
 * handlers share isConnect, isStarting, tag, count and startTime. On a factory first run, fixed
 * frames go out before the first real command.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.bleutil.DeviceDisconnect;
import com.lanvalio.hongjie.conf.DisConnectEvent;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.entity.BreastChirapsiaViewManager;
import com.lanvalio.hongjie.wenxiong.entity.CircleMenuParams;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;
import com.lanvalio.hongjie.wenxiong.enums.ShockModeTag;
import com.lanvalio.hongjie.wenxiong.ui.CircleMenuLayout;
import com.lanvalio.hongjie.wenxiong.utils.ConnectionInfo;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 通乳Fragment
 */

public class BreastChirapsiaFragment extends BaseFragment implements View.OnClickListener {
    private static final String mPageName = "BreastChirapsiaFragment";
    /**
     * Set in onAttach; AddProStatistics uses it as the context for reading and saving the stored
     * minute total.
     */
    Activity activity;
    /* 该Fragment的逻辑处理器类，根据布局元素的状态不同，显示相应的交互效果和更新特定的数据 */
    BreastChirapsiaViewManager mChirapsiaViewManager;

    private long endTime;
    /**
     * Wall-clock milliseconds taken when the switch turns on; 0 means no session is open.
     */
    private long startTime;

    /* 圆环选项布局 */
    CircleMenuLayout circleMenuLayout;
    /* 通乳选择栏中的所有选项信息 */
    ShockModeTag[] tag;
    /* 可选的选项合集*/
    private ShockModeTag[] tags = {ShockModeTag.soft, ShockModeTag.water_wave, ShockModeTag.innervation,
            ShockModeTag.tapping, ShockModeTag.strong};
    /* 表示该Fragment所有振动选项的总开关是否开启 */
    CheckBox start;
    /* 表示蓝牙设备是否已连接 */
    Boolean isConnect;

    MyApplication application;

    /* 表示通乳选择栏中的选项当前是否正在运行 */
    boolean isStarting = false;

    /* 表示当前的振动模式是否为单个振动模式 */
    boolean isSingle = false;

    /**
     * Calendar.getInstance() is called only once, here, so the hour that AddProStatistics reads
     * from it is the hour at which the fragment was created.
     */
    Calendar calendar = Calendar.getInstance();
    int hour;
    /**
     * Index in tag of the next mode the loop will send; it goes back to 0 when the loop wraps,
     * when the loop stops, and on a completed-action report at the end of the array.
     */
    int count = 0;
    /**
     * Created on the thread that constructs the fragment and bound to that thread's looper; it
     * runs the mode loop and the 200 ms factory frame delays.
     */
    private Handler mHandler = new Handler();
    /**
     * Running total of counted minutes, which AddProStatistics reads from ShareUtil and saves
     * back.
     */
    long starTime = 0;
    /* 蓝牙数据交互类 */
    private BleUtils mBleUtils;
    /* 生成命令值的工具类 */
    private Command mCommand;
    Handler handler = new Handler();
    /**
     * Both are read once in initView; mFactoryState is cleared and saved after writeFirstRunFrames
     * sends its frames, so the fixed frames go out only once while that stored flag stays false.
     */
    private boolean mIsFactory;
    private boolean mFactoryState;

    /**
     * These are fixed frames written only in the factory path by writeFirstRunFrames(): startData first, then
     * stopData 200 ms later.
     */
    private byte startData[] = {(byte) 0xBB, 0x35, 0x00, 0x01, (byte) 0xB2, (byte) 0x82};
    private byte stopData[] = {(byte) 0xBB, (byte) 0x83, 0x00, 0x01, 0x00, (byte) 0x82};

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister calls in onDetach and onDestroy; the four
        // onEventMainThread methods receive events only while the fragment is registered.
        super.onActivityCreated(savedInstanceState);
        /* Fragment注册EventBus */
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breast_chirapsia, container, false);
        mGson = new Gson();
        circleMenuLayout = view.findViewById(R.id.id_breast_selected_item_view);
        prepare = view.findViewById(R.id.prepare);
        // The view manager owns the ring slots, the selected modes and the running state (0 or 1)
        // that onClick checks.
        mChirapsiaViewManager = new BreastChirapsiaViewManager(getActivity(), view, circleMenuLayout, tags, this);

        /* 获取应用实例与蓝牙连接状态 */
        application = (MyApplication) getActivity().getApplication();
        // Only a snapshot: later changes reach isConnect through the ConnectionInfo,
        // DisConnectEvent and DeviceDisconnect handlers.
        isConnect = ShareUtil.getConnectState(getActivity());
        /* 获取底部"通乳"选项布局的总开关*/
        start = view.findViewById(R.id.id_bf_start);
        mIsFactory = ShareUtil.getFactory(getActivity());
        mFactoryState = ShareUtil.getFactoryState(getActivity());
        /* 设置总开关点击事件 */
        start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * @param buttonView
             * @param isChecked isChecked 表示选择栏的总开关，是否是被打开，为true表示该开关被打开，为false表示该开关被关闭
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // tag is read again on every toggle, so the loop uses the slots as they stand when
                // the switch turns on.
                isSingle = false;
                /* 获取选择栏上所有的有用选项 */
                tag = mChirapsiaViewManager.getSelectItems();
                if (isChecked) {
                    if (!isConnect) {
                        // Unchecking calls this listener again with isChecked false. That pass
                        // resets the ring and, if tag is set, runs the stop path, but isConnect is
                        // false so no NC is written, and startTime 0 leaves the statistics
                        // untouched.
                        start.setChecked(false);
                        Toast.makeText(getActivity(), "请先连接蓝牙设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null selection means no slot is filled yet, the same case that onClick
                    // treats as starting at slot 0.
                    if (tag == null) {
                        Toast.makeText(application, "还没有选择振动模式", Toast.LENGTH_SHORT).show();
                        start.setChecked(false);
                    } else {
                        prepare.setVisibility(View.GONE);
                        isStarting = true;
                        startTime = System.currentTimeMillis();
                        // State 1 makes onClick refuse slot changes until the switch is turned
                        // off.
                        mChirapsiaViewManager.setState(1);
                        ShareUtil.SaveTimeState(getActivity(),true);
                        /* 根据状态生成命令值 */
                        buildCommand(true);
                        ShareUtil.SaveDeviceState(getActivity(), true);
                    }
                } else {
                    mChirapsiaViewManager.setState(0);
                    // When tag is null nothing was started, so only the ring state is reset.
                    if (tag != null) {
                        prepare.setVisibility(View.VISIBLE);
                        /* 表示当前为未运行状态 */
                        isStarting = false;
                        AddProStatistics();
                        /* 根据状态生成命令值 */
                        buildCommand(false);
                        ShareUtil.SaveDeviceState(getActivity(), true);
                    }
                }
            }
        });
        mode_soft = view.findViewById(R.id.id_bf_shock_mode_soft);
        mode_waterwave = view.findViewById(R.id.id_bf_shock_mode_waterwave);
        mode_strong = view.findViewById(R.id.id_bf_shock_mode_strong);
        shock_mode_tapping = view.findViewById(R.id.id_bf_shock_mode_tapping);
        shock_innervation = view.findViewById(R.id.id_bf_shock_innervation);
        /* 设置底部"通乳"选项点击事件 */
        mode_soft.setOnClickListener(this);
        mode_waterwave.setOnClickListener(this);
        mode_strong.setOnClickListener(this);
        shock_mode_tapping.setOnClickListener(this);
        shock_innervation.setOnClickListener(this);

        mBleUtils = BleUtils.getInstance();
        /* 单例模式，表示生成命令值的工具类 */
        mCommand = Command.getInstance();

        return view;
    }

    /**
     * 根据状态生成命令值
     *
     * @param isStart
     */
    private void buildCommand(boolean isStart) {
        // The posted runnable reposts itself. Each run sends the mode at count, advances count and
        // waits 3700 ms; it skips a null slot at once and wraps to 0 at the end. For tag [soft,
        // null, strong] it sends soft at 0 s, strong at 3.7 s and soft again at 7.4 s.
        if (isStart) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The loop ends on its own: once the switch is unchecked, the next run sends
                    // NC a single time and does not repost.
                    if (start != null && start.isChecked()) {
                        /* 当总开关打开时，count自增，指向tag中的ShockModeTag实例，
                         * 并使用该实例生成命令值 */
                        if (count == tag.length) {
                            count = 0;
                            mHandler.post(this);
                            return;
                        }
                        ShockModeTag ele = tag[count++];
                        if (ele != null) {
                            // onDetach clears the view manager, so a run after detach returns here
                            // without sending anything or reposting.
                            if (mChirapsiaViewManager == null) return;
                            updateCommand((byte) ele.get_id());
                            mChirapsiaViewManager.setCurrentViewSource(ele.getShow_resId());
                            mHandler.postDelayed(this, 3700);
                        } else
                            mHandler.post(this);
                    } else {
                        /* 当总开关为关闭状态时，生成NC命令，关闭所有电机 */
                        updateCommand(Command.NC);
                    }
                }
            });
        } else {
            // Resetting count makes the next start begin at the first slot, and NC is sent right
            // away instead of waiting for the loop to see the unchecked switch.
            count = 0;
            mChirapsiaViewManager.setCurrentViewColor(android.R.color.transparent);
            updateCommand(Command.NC);
        }
    }


    @Override
    public void onDestroy() {
        // Only a running session needs its minutes recorded and its motors stopped before the
        // fragment goes away.
        if (isStarting) {
            /* 关闭电机的震动 */
            ShareUtil.SaveTimeState(getActivity(), true);
            AddProStatistics();
            buildCommand(false);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private TextView prepare;

    /**
     * 统计本次使用时长并上传历史记录
     */
    public void AddProStatistics(){

        //获取本地时间的时
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        endTime = System.currentTimeMillis();
        // Sessions of 60 s or less are not counted, and a startTime of 0 means there is no open
        // session.
        if (endTime - startTime > 60000 && startTime > 0) {
            bindDevice();
            // Adding 59 s makes the minute count round up. For example, 61 s becomes 120000 ms
            // after the addition, which gives 2 minutes. The history keeps the real end time.
            int time = (int) (endTime + 59000 - startTime) / 60000;
            this.starTime = ShareUtil.GetStarTime(activity) + time;
            ShareUtil.SaveStarTime(activity, starTime);
            //上传历史记录(单位是s)
            startTime = startTime / 1000;
            endTime = endTime / 1000;
            ((MainControlActivity) getActivity()).mActivityPresenter.addHistory(startTime, endTime);
            startTime = 0;
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // The device goes to the presenter only while BleUtils reports a connection. Both this
        // method and AddProStatistics cast getActivity() to MainControlActivity, so the host must
        // be that activity.
        if (BleUtils.getInstance().deviceIsConnected()) {
            BluetoothDevice bleDevice = mBleUtils.getBleDevice().getDevice();
            ((MainControlActivity) getActivity()).mActivityPresenter.bindDevice(bleDevice);
        }
    }

    /**
     * EventBus 订阅事件 用于处理蓝牙设备的回调数据
     * 动作完成后，循环到末尾时重置计数
     *
     * @param receiveData
     */
    public void onEventMainThread(ReceiveData receiveData) {
        if (isSingle) {
            return;
        }
        if (receiveData.isCompleteAction()) {
            // This only resets the cycle index. It guards against count being left at tag.length
            // when the device reports a finished action; before the first start tag is still null.
            if (tag != null && count == tag.length)
                count = 0;
            if (isStarting) {
            }
        }

    }

    private Gson mGson;

    /**
     * EvenBut订阅事件 用于处理应用的连接状态
     *
     * @param info
     * 当连接失败或者连接断开后，重置所有的按钮状态

     */
    public void onEventMainThread(ConnectionInfo info) {
        if (info == null)
            return;
        // isConnect is cleared first so that the NC commands sent by the stop path below are not
        // written to the lost device.
        if (info.isDisconnected()) {
            isConnect = false;
            /* 当连接断开或者连接失败时，重置所有前置按钮的状态 */
            mChirapsiaViewManager.setState(0);
            if(tag != null) {
                // setChecked(false) reruns the switch listener's stop path; the second
                // AddProStatistics call then finds startTime at 0 and records nothing.
                start.setChecked(false);
                prepare.setVisibility(View.VISIBLE);
                /* 表示当前为未运行状态 */
                isStarting = false;
                AddProStatistics();
                /* 根据状态生成命令值 */
                buildCommand(false);
                ShareUtil.SaveDeviceState(getActivity(), false);
            }
        } else {
            isConnect = true;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        ShareUtil.SaveDeviceState(getActivity(), false);
        // buildCommand(false) has to run before the view manager is set to null, because its stop
        // branch calls setCurrentViewColor on it.
        this.buildCommand(false);
        if (mChirapsiaViewManager != null) {
            mChirapsiaViewManager = null;
            tags = null;
        }
        EventBus.getDefault().unregister(this);
    }


    private ImageView mode_soft, mode_waterwave, mode_strong, shock_mode_tapping, shock_innervation;

    /**
     * 点击事件，用于底部"通乳"选项布局中各个模式选项的按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int state = mChirapsiaViewManager.getState();
        if(state==1){
            ToastUtils.showShort(Utils.getText(R.string.cannot_move));
            return;
        }
        // index is the first empty slot. It is 0 when nothing is selected and -1 when every slot
        // is full, which makes setSelectTag ignore the tap. For a selection of [soft, null, null],
        // a tap fills slot 1.
        int index= -1;
        ShockModeTag[] selectItems = mChirapsiaViewManager.getSelectItems();
        if(selectItems!=null){
            for(int i=0,length = selectItems.length;i<length;i++){
                if(selectItems[i]==null){
                    index = i;
                    break;
                }
            }
        }else{
            index = 0;
        }
        // Each case picks from tags in the order soft, water_wave, innervation, tapping, strong,
        // so reordering that array changes which mode each button adds.
        switch (v.getId()) {
            case R.id.id_bf_shock_mode_soft:
                setSelectTag(index,tags[0]);
                break;
            case R.id.id_bf_shock_mode_waterwave:
                setSelectTag(index,tags[1]);
                break;
            case R.id.id_bf_shock_innervation:
                setSelectTag(index,tags[2]);

                break;
            case R.id.id_bf_shock_mode_tapping:
                setSelectTag(index,tags[3]);
                break;
            case R.id.id_bf_shock_mode_strong:
                setSelectTag(index,tags[4]);

                break;
        }
        /* 点击完成后，将圆环按钮重置为初始状态 */
        mChirapsiaViewManager.setState(0);
    }

    /**
     * 方法，根据选项名称，设置选项的图标
     * @param index 下标
     * @param tag 振动模式
     */
    private void setSelectTag(int index,ShockModeTag tag) {
        // An index of -1 means all slots are full. Otherwise the slot at index gets the mode as
        // its view tag and icon, and is registered with the manager under the slot's own id.
        if(index!=-1){
            /* 点击某个圆环按钮过后，填充相对应的位置信息，相对应的选项信息 */
            CircleMenuParams params = mChirapsiaViewManager.getViewList().get(index);
            params.setHasGetMode(true);
            ImageView image = params.getItem();
            /* 设置选中后拥有的id */
            int id = params.get_id();
            if (image.getVisibility() == View.GONE) {
                image.setVisibility(View.VISIBLE);
            }
            image.setTag(tag);
            /* 重新设置图标的Drawable */
            image.setImageResource(tag.getDes_drawableId());
            /* 向选择栏（圆环选项）加入该项 */
            mChirapsiaViewManager.addSelectView(id, tag);
        }
    }

    /**
     * 方法，根据命令类型构建请求包，已连接时进行蓝牙写的操作
     * @param type 请求命令的具体类型
     */
    private void updateCommand(byte type) {
        // The command is built even while disconnected, so getData() holds the latest mode when
        // writeFirstRunFrames reads it 400 ms later.
        mCommand.buildCommandByType(Command.CommandType.BASE_ACTION, type);
        if (isConnect) {
            writeData();
        }
    }


    public void writeData() {
        byte[] request = mCommand.getData();
        // Only a factory device with its first-run flag set takes the frame sequence; every other
        // case writes the built request directly.
        if (mIsFactory) {
            if(mFactoryState){
                writeFirstRunFrames();
            } else {
                mBleUtils.writeDevice(request);
            }
        } else {
            mBleUtils.writeDevice(request);
        }
    }

    /**
     * Writes startData now, stopData 200 ms later, and the command current at that moment 200 ms
     * after that. It then clears the first-run flag in memory and in ShareUtil so that later
     * writes go straight through.
     */
    public void writeFirstRunFrames(){
        mBleUtils.writeDevice(startData);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBleUtils.writeDevice(stopData);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBleUtils.writeDevice(mCommand.getData());
                        mFactoryState = false;
                        ShareUtil.SaveFactoryState(getActivity(),mFactoryState);
                    }
                },200);
            }
        },200);
    }

    /**
     * EventBus 订阅事件， 当蓝牙断开连接后，更新相应的UI信息
     * @param disconnect
     */
    public void onEventMainThread(DeviceDisconnect disconnect) {
        // isConnect is set to false before setChecked, so the listener's stop path writes nothing
        // to the dropped device.
        if(isStarting) {
            isStarting = false;
            isConnect = false;
            start.setChecked(isConnect);
            ShareUtil.SaveTimeState(getActivity(),true);
            AddProStatistics();
            buildCommand(false);
        }
    }

    public void onEventMainThread(DisConnectEvent event) {

        // Reloads the stored connection flag instead of reading anything from the event.
        isConnect = ShareUtil.getConnectState(getActivity());
    }

    @Override
    public void onResume() {
        // Umeng page timing starts here and ends in onPause under the same page name.
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDisconnect(boolean value) {
        // A false value stops a running session. Unlike the DeviceDisconnect handler, this leaves
        // isConnect as it is, so the NC stop command is still written while isConnect is true.
        if (!value ) {
            if(isStarting){
                isStarting = false;
                start.setChecked(false);
                ShareUtil.SaveTimeState(getActivity(),true);
                AddProStatistics();
                buildCommand(false);
            }
        }
    }
}
