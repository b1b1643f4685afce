/*
 * Drives the manual-massage screen: it maps a chosen gear and state to a fixed six-byte frame and
 * writes it over BLE while the stored connection flag is set, and it times a session on one daemon
 * scheduler thread that ticks once per second. startCounting has to run before stopMassage for the
 * count to mean anything. stopMassage cancels the tick, sends a stop command built in the Command
 * instance and resets the count. When at least 60 seconds were counted, it also binds the
 * connected device, adds whole minutes to the saved total and asks the hosting activity to record
 * a history entry. The tick and stopMassage share the presenter's monitor for the count.
 */
package com.lanvalio.hongjie.presenter;

import android.content.Context;

import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.enums.Mode;
import com.lanvalio.hongjie.wenxiong.fragments.ManualMassageFragment;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ManualMassageFragmentPresenter {

    private ManualMassageFragment mMassageFragment;
    private BleUtils mBleUtils;
    private Command mCommand;
    private Context mContext;
    /**
     * Read once from ShareUtil at construction. While it is false, writeData sends nothing;
     * setIsConnect is the only way to change it later.
     */
    private boolean mIsConnect;
    /**
     * Session start in whole epoch seconds, set by startCounting, so it can be added to the
     * counted seconds to get the history end time.
     */
    private long mStartTime = 0;
    private long mStopTime = 0;
    /**
     * Incremented only by TimerTask under the presenter lock, and set back to 0 at the end of
     * every stopMassage.
     */
    private long mMassageTime = 0;//按摩持续时间
    private ScheduledExecutorService mExecutorService;
    private ScheduledFuture<?> mScheduledFuture;
    private byte[] stopComm = new byte[]{(byte) 0xbb, (byte) 0x82, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x82};
    /**
     * Frames used by settingMassageGear: state 1 picks the messageComm set, state 2 the leftComm
     * set and state 3 the ringhtComm set, and the trailing digit matches the position (gear 1 to
     * 3).
     */
    private byte[] leftComm1 = new byte[]{(byte) 0xbb, (byte) 0x34, (byte) 0x00, (byte) 0x00, (byte) 0xb2,
            (byte) 0x82};
    private byte[] leftComm2 = new byte[]{(byte) 0xbb, (byte) 0x52, (byte) 0x00, (byte) 0x00, (byte) 0xd0,
            (byte) 0x82};
    private byte[] leftComm3 = new byte[]{(byte) 0xbb, (byte) 0x66, (byte) 0x00, (byte) 0x00, (byte) 0xe4,
            (byte) 0x82};
    private byte[] ringhtComm1 = new byte[]{(byte) 0xbb, (byte) 0x36, (byte) 0x00, (byte) 0x02, (byte) 0xb2,
            (byte) 0x82};
    private byte[] ringhtComm2 = new byte[]{(byte) 0xbb, (byte) 0x54, (byte) 0x00, (byte) 0x02, (byte) 0xd0,
            (byte) 0x82};
    private byte[] ringhtComm3 = new byte[]{(byte) 0xbb, (byte) 0x68, (byte) 0x00, (byte) 0x02, (byte) 0xe4,
            (byte) 0x82};
    private byte[] messageComm1 = new byte[]{(byte) 0xbb, (byte) 0x35, (byte) 0x00, (byte) 0x01, (byte) 0xb2,
            (byte) 0x82};
    private byte[] messageComm2 = new byte[]{(byte) 0xbb, (byte) 0x53, (byte) 0x00, (byte) 0x01, (byte) 0xd0,
            (byte) 0x82};
    private byte[] messageComm3 = new byte[]{(byte) 0xbb, (byte) 0x67, (byte) 0x00, (byte) 0x01, (byte) 0xe4,
            (byte) 0x82};


    public ManualMassageFragmentPresenter(ManualMassageFragment massageFragment){
        this.mMassageFragment = massageFragment;
        mContext = mMassageFragment.getContext();
        mBleUtils = BleUtils.getInstance();
        mCommand = Command.getInstance();
        // With one core thread, ticks never overlap. The daemon factory keeps this thread from
        // holding the process alive, and after shutDown the executor rejects any new
        // startCounting.
        mExecutorService = new ScheduledThreadPoolExecutor(1,new BasicThreadFactory.Builder()
                .daemon(true).build());
        mIsConnect = ShareUtil.getConnectState(mContext);
    }

    public boolean getIsConnect(){
        return mIsConnect;
    }

    public void setIsConnect(boolean connect){
        mIsConnect = connect;
    }

    /**
     * stopMassage still runs after the executor shuts down, so the stop frame is written and the
     * session is saved or dropped as usual.
     */
    public void shutDown(){
        mExecutorService.shutdown();
        stopMassage();
    }

    public long getMeassageTime(){
        return mMassageTime;
    }

    /**
     * 按摩完成进行绑定操作
     */
    private void bindDevice(){
        // Binding only happens while BleUtils reports a connection. The cast expects mContext,
        // taken from the fragment at construction, to be a MainControlActivity.
        if (BleUtils.getInstance().deviceIsConnected()) {
            BleDevice bleDevice = BleUtils.getInstance().getBleDevice();
            ((MainControlActivity)(mContext)).mActivityPresenter.bindDevice(bleDevice.getDevice());
        }
    }

    /**
     * 按摩操作
     * @param type
     */
    public void startMassage(int type){
        byte[] data = null;
        // Types 1, 2 and 3 pick the messageComm frame of that gear; any other value passes null to
        // writeData.
        switch (type){
            case 1:
                data = messageComm1;
                break;
            case 2:
                data = messageComm2;
                break;
            case 3:
                data = messageComm3;
                break;
        }

        writeData(data);
    }

    /**
     * 开始计时
     */
    public void startCounting(){
        mStartTime = System.currentTimeMillis() / 1000;
        // An initial delay of 0 makes the first tick count 1 immediately. Each later tick starts
        // 1000 ms after the previous one ends, so 90 ticks show "01 : 30".
        mScheduledFuture = mExecutorService.scheduleWithFixedDelay(new TimerTask(),0,1000,TimeUnit.MILLISECONDS);
    }

    /**
     * 结束按摩
     */
    public synchronized void stopMassage(){
        // Runs under the lock the tick counts under, so no tick lands between the reset of the
        // display and of the count.
        mMassageFragment.setTimeText(formatTime(0));
        // The future is null until startCounting first runs. cancel(true) interrupts a running
        // tick, which then stops at its Thread.interrupted check.
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
        }
        // The NC shock value and the sync control style are both built into the Command instance
        // before its bytes are read on the next line.
        updateCommand(Command.NC);
        writeData(mCommand.getData());
        if (mMassageTime >= 60) {//按摩实际事件超过一分钟则进行一次绑定，否则不做任何处理
            bindDevice();
            ShareUtil.SaveTimeState(mContext, true);
            long durationTime = ShareUtil.GetStarTime(mContext);
            // Only whole minutes are added. For 150 counted seconds, 150 / 60 = 2 is added and the
            // 30-second remainder is dropped, while the history entry still spans mStartTime to
            // mStartTime + 150.
            durationTime += mMassageTime / 60;
            ShareUtil.SaveStarTime(mContext, durationTime);
            // The end time is derived from the counted seconds, not read from the clock at stop.
            long endTime = mStartTime + mMassageTime;
            ((MainControlActivity)(mMassageFragment.getActivity())).mActivityPresenter.addHistory(mStartTime, endTime);
        }
        mMassageTime = 0;
    }

    /**
     * Sets the shock function to the given type. For NC it also sets the control style to sync, so
     * the stop frame carries both values.
     */
    private void updateCommand(byte type){
        mCommand.buildCommandByType(Command.CommandType.SHOCK_FUNCION,type);
        if (type == Command.NC){
            mCommand.buildCommandByType(Command.CommandType.CONTROL_STYLE, (byte) Mode.sync.getValue());
        }
    }

    /**
     * 数据写入
     */
    private void writeData(byte[] data){
        // While not connected, neither the factory state nor the device is touched. Otherwise the
        // factory state is cleared before every write.
        if (mIsConnect) {
            ShareUtil.SaveFactoryState(MyApplication.instance, false);
            mBleUtils.writeDevice(data);
        }
    }

    /**
     * 计时器
     */
    private class TimerTask implements Runnable{

        @Override
        public void run() {
            //记录按摩操作时间
            try{
                // Counts under the presenter's lock, which stopMassage holds while it reads and
                // resets the field; a tick cancelled meanwhile is interrupted and counts nothing.
                synchronized (ManualMassageFragmentPresenter.this) {
                    if (Thread.interrupted()) return;
                    mMassageTime ++;
                    mMassageFragment.setTimeText(formatTime(mMassageTime));
                }
            }catch (Exception e){
                // The catch keeps the periodic schedule alive, because scheduleWithFixedDelay
                // suppresses all later runs once a run throws.
                e.printStackTrace();
            }
        }
    }

    /**
     * 按摩时间格式化
     * @param totalSeconds
     * @return
     */
    private static String formatTime(long totalSeconds) {
        // Days and hours are counted into the minutes, so 3725 seconds shows as "62 : 05".
        long day = 24L * 60L * 60L;
        // Splits the total into days, hours, minutes and seconds, then folds days and hours back
        // into minutes. For example, 59 gives "00 : 59" and 600 gives "10 : 00".
        long days = totalSeconds/day;
        long dms = totalSeconds - days * day;
        long hour = 60L * 60L;
        long hours = dms /hour;
        long hms = dms - hours * hour;
        long minute = 60;
        long minutes = hms / minute;
        long sms = hms - minutes * minute;
        long second = 1;
        long seconds = sms / second;
        long remainTime = sms - seconds * second;
        minutes += (days * 24 + hours) * 60;

        // Padding applies only below 10 and minutes are not capped, so 6000 seconds shows as "100
        // : 00".
        String mmin = minutes < 10 ? "0" + minutes : minutes + "";
        String msec = seconds < 10 ? "0" + seconds : seconds + "";
        String mms = remainTime < 10 ? "0" + remainTime : remainTime + "";

        return mmin + " : " + msec;

    }

    /**
     * position picks the gear (1 to 3) and state picks the frame set. For example, position 2 with
     * state 3 writes ringhtComm2, and unmatched values write null.
     */
    public void settingMassageGear(int position,int state){
        byte[] data = null;
        switch (position){
            case 1:
                switch (state) {
                    case 1:
                        data = messageComm1;
                        break;
                    case 2:
                        data = leftComm1;
                        break;
                    case 3:
                        data = ringhtComm1;
                        break;
                }
                break;
            case 2:
                switch (state) {
                    case 1:
                        data = messageComm2;
                        break;
                    case 2:
                        data = leftComm2;
                        break;
                    case 3:
                        data = ringhtComm2;
                        break;
                }
                break;
            case 3:
                switch (state) {
                    case 1:
                        data = messageComm3;
                        break;
                    case 2:
                        data = leftComm3;
                        break;
                    case 3:
                        data = ringhtComm3;
                        break;
                }
                break;
        }
        writeData(data);
    }

}
