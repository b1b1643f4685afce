/*
 * Wraps the FastBle BleManager in one process-wide instance that scans for named devices, connects
 * to one device, opens notifications and queues writes. init must run before the other calls.
 * setIsFactory must choose the service and characteristic UUIDs before notify or writes are used.
 * After the two-argument connectDevice succeeds, notify opens one second later. For names
 * containing H003, success is reported only after the device sends 0xAA, the 0x0C reply is queued
 * five seconds later, and then 0xCD arrives; a 15-second timeout otherwise fails the attempt.
 * Writes go into a hex-string list that a 300 ms timer drains, and passive disconnects post a
 * DeviceDisconnect event.
 */
package com.lanvalio.hongjie.bleutil;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.lanvalio.hongjie.utils.H003ConnectUtil;
import com.lanvalio.hongjie.wenxiong.entity.Command;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙工具类
 */
public class BleUtils {
    private static final String TAG = "gzw";
    public static final int DISCONNTEXT_STATE1 = 1;
    public static final int DISCONNTEXT_STATE2 = 2;
    public static final int DISCONNTEXT_STATE3 = 3;

    /**
     * Set by connectDevice and by a reconnect's success, and cleared on an active disconnect;
     * every notify, write and connection check targets it.
     */
    private BleDevice mBleDevice;//保存蓝牙设备描述信息
    private BleManager mBleManager;
    /**
     * Replaced by the library's result list each time a scan finishes, then sorted strongest
     * signal first; it stays empty until the first scan finishes.
     */
    private List<BleDevice> mScanDevice = new ArrayList<>();
    /**
     * Receives every packet from either openNotify variant; setting it to null stops forwarding.
     */
    private BleNotifyCallback mNotifyCallBack;
    /**
     * Pending connect listener, cleared once it is told success or failure, so a later 0xCD, 0xC2
     * or timeout reports nothing more.
     */
    private BleConnectCallback mConnectCallback;
    /**
     * Becomes true only when the 0x0C reply to a first 0xAA is queued; both the 0xCD success
     * branch and the 15-second H003 timeout test it.
     */
    private boolean isGetAA = false;
    /**
     * Lets send0x0C be scheduled once per openNotify call; each openNotify resets it.
     */
    private boolean isPostAA = false;
    /**
     * Bound to the looper of the thread that first calls getInstance, so the delayed notify open,
     * the 0x0C reply and the timeout all run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Scan timeout in milliseconds (10 seconds), used by every scan rule here.
     */
    private final static long SCAN_TIME = 10000;
    /**
     * Default advertised names for initScanRule(); the true flag passed with them turns on the
     * library's fuzzy name match.
     */
    private final static String[] SCAN_DEVICENAME = new String[]{"MoLi_WX", "H001", "H003"};

    /**
     * Null until setIsFactory runs; openNotify, closeNotify and both writers pass these strings to
     * BleManager unchanged.
     */
    private String UUID_SERVICE;
    private String UUID_NOTIFY;
    private String UUID_WRITE;

    /**
     * Picks one of two fixed UUID sets for the service, notify and write characteristics; call it
     * before connecting.
     */
    public void setIsFactory(boolean isFatory) {
        if (isFatory) {
            UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
            UUID_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
            UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
        } else {
            UUID_SERVICE = "000056ff-0000-1000-8000-00805f9b34fb";
            UUID_NOTIFY = "000033f2-0000-1000-8000-00805f9b34fb";
            UUID_WRITE = "000033f1-0000-1000-8000-00805f9b34fb";
        }
    }


    /**
     * Non-null while the send timer runs; sendDataObservable starts a timer only when this is
     * null, so back-to-back writes share one timer.
     */
    private Disposable mSendDeviceObservable;

    /**
     * Pending writes as hex strings, read by tick index and cleared when the timer runs past the
     * last entry.
     */
    private ArrayList<String> mSendDataLists = new ArrayList<>();


    /**
     * mBleManager is assigned in init, so these pass-through calls need init to have run.
     */
    public boolean isSupportBle() {
        return mBleManager.isSupportBle();
    }

    public boolean isBlueEnable() {
        return mBleManager.isBlueEnable();
    }

    public void enableBle() {
        mBleManager.enableBluetooth();
    }

    public void disableBle() {
        mBleManager.disableBluetooth();
    }

    /**
     * Returns the held list itself; the next finished scan replaces this reference.
     */
    public List<BleDevice>  getScanDeviceList() {
        return mScanDevice;
    }

    public void notifyCallback(BleNotifyCallback callback) {
        mNotifyCallBack = callback;
    }

    public void unNotifyCallback(){mNotifyCallBack = null;}

    /**
     * 获取当前对象
     *
     * @return
     */
    public static BleUtils getInstance() {
        // The holder class is initialized once, on its first use, so every caller gets the same
        // instance without locking.
        return BleUtilsHolder.bleUtils;
    }

    /**
     * 初始化蓝牙管理器
     *
     * @param app
     */
    public void init(Application app) {
        BleManager.getInstance().init(app);
        mBleManager = BleManager.getInstance();
        // Allows at most one connection and a 500 ms timeout per GATT operation.
        BleManager.getInstance()
           .enableLog(false)
           .setMaxConnectCount(1)
           .setOperateTimeout(500);
    }

    /**
     * 设置过滤条件
     */
    public void initScanRule() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
           .setDeviceName(true, SCAN_DEVICENAME)   // 只扫描指定广播名的设备
           .setAutoConnect(false)      // 连接时的autoConnect参数，可选，默认false
           .setScanTimeOut(SCAN_TIME)              // 扫描超时时间，可选，默认10秒
           .build();
        // Replaces any earlier rule, including the MAC-only rule set by initDisconnectScanRule.
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Same rule as above but with caller-supplied names.
     */
    public void initScanRule(String[] deviceNames) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
           .setDeviceName(true, deviceNames)   // 只扫描指定广播名的设备
           .setAutoConnect(false)      // 连接时的autoConnect参数，可选，默认false
           .setScanTimeOut(SCAN_TIME)              // 扫描超时时间，可选，默认10秒
           .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    //扫描设备
    public void scanDevice(final BleScanCallback callback) {
        // callback is called without a null check in onScanning, so pass a non-null one.
        BleManager.getInstance().scan(new com.clj.fastble.callback.BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
                callback.onScanning(result);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                mScanDevice = scanResultList;
                // Descending by rssi: for o1 = -40 and o2 = -70, compare gives -70 - (-40) = -30,
                // so the -40 device comes first.
                Collections.sort(mScanDevice, new Comparator<BleDevice>() {
                    @Override
                    public int compare(BleDevice o1, BleDevice o2) {
                        return o2.getRssi() - o1.getRssi();
                    }
                });
                if (callback != null)
                    callback.onScanFinished();
            }
        });
    }

    //停止扫描设备
    public void stopScanDevice() {
        BleManager.getInstance().cancelScan();
    }

    /**
     * 连接设备，不开启notify（第三个参数未使用）
     *
     * @param callback 连接回调
     */
    public void connectDevice(BleDevice bleDevice,final BleConnectCallback callback, String macAddress) {
        // Unlike the two-argument overload, this reports success at once and never opens notify,
        // so notify must be opened separately.
        mBleDevice = bleDevice;
        mConnectCallback = callback;
        BleManager.getInstance().connect(mBleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleException exception) {
                if (callback != null)
                    callback.onConnectFailure();

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (callback != null)
                    callback.onConnectSuccess();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // An active disconnect forgets the device; a passive drop asks the same gatt to
                // reconnect on API 18 and above, then posts DeviceDisconnect.
                if (isActiveDisConnected) {
                    mBleDevice = null;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        gatt.connect();
                    }
                    disconnectNotify();
                }
            }
        });
    }

    //连接设备
    public void connectDevice(BleDevice bleDevice,final BleConnectCallback callback) {
        mBleDevice = bleDevice;
        mConnectCallback = callback;
        BleManager.getInstance().connect(mBleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleException exception) {
                if (callback != null)
                    callback.onConnectFailure();

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Reset so this connection must repeat the 0xAA/0x0C handshake before a 0xCD
                // packet counts as success.
                isGetAA = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openNotify();
                    }
                }, 1000);
                if (callback != null) {
                    // Names without H003 report success at once; H003 devices wait for the
                    // handshake handled in openNotify.
                    if (!bleDevice.getName().contains("H003")) {
                        callback.onConnectSuccess();
                        // Reported once: a later 0xCD or 0xC2 must not report this connect again.
                        mConnectCallback = null;
                    } else {
                        // H003 timeline: notify opens at 1 s, and 0x0C is queued 5 s after the
                        // first 0xAA; if isGetAA is still false at 15 s, the attempt fails and the
                        // device is disconnected.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isGetAA && mConnectCallback != null) {
                                    mConnectCallback.onConnectFailure();
                                    disconnectDevice();
                                    mConnectCallback = null;
                                }
                            }
                        }, 15000);
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Same handling as the three-argument overload.
                if (isActiveDisConnected) {
                    mBleDevice = null;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        gatt.connect();
                    }
                    disconnectNotify();
                }
            }
        });

    }

    private void disconnectNotify() {
        // Posts to the default EventBus, so subscribers learn of a passive drop without holding a
        // callback.
        EventBus.getDefault().post(new DeviceDisconnect());
    }

    //开启notify
    public void openNotify() {
        // Subscribes on getBleDevice(), so a device must be held and setIsFactory called first.
        isPostAA = false;
        BleManager.getInstance().notify(
           getBleDevice(),
           UUID_SERVICE,  //000056FF-0000-1000-8000-00805F9B34FB
           UUID_NOTIFY,   //000033F2-0000-1000-8000-00805F9B34FB
           new com.clj.fastble.callback.BleNotifyCallback() {

               @Override
               public void onNotifySuccess() {
               }

               @Override
               public void onNotifyFailure(BleException exception) {

               }

               @Override
               public void onCharacteristicChanged(byte[] data) {
                   // Expects at least one byte; a 0xCD packet must hold at least three, since
                   // data[2] is read.
                   byte command = data[0];

                   Log.i(TAG, "收到消息: " + HexUtil.encodeHexStr(data));

                   if (command == (byte) 0xCD) {
                       // Saves the third byte under the key battery through SPUtils before any
                       // listener sees the packet.
                       SPUtils.getInstance().put("battery", data[2]);
                   }

                   // Every packet is forwarded before the command branches below run.
                   if (mNotifyCallBack != null) {
                       mNotifyCallBack.onOntifyCallback(data);
                   }

                   // Only the first 0xAA after notify is opened schedules the 0x0C reply.
                   if (command == (byte) 0xAA && !isPostAA) {
                       isPostAA = true;
                       send0x0C();
                   } else if (command == (byte) 0xC2) {
                       if (mConnectCallback != null) {
                           mConnectCallback.onConnectFailure();
                           disconnectDevice();
                           mConnectCallback = null;
                       }
                   } else if (command == (byte) 0xCD) {
                       // 0xCD counts as success only once isGetAA is set; an earlier 0xCD is
                       // ignored here but still saves the battery byte.
                       if (mConnectCallback != null && isGetAA) {
                           mConnectCallback.onConnectSuccess();
                           mConnectCallback = null;
                       }
                   }


               }
           });
    }

    //开启notify
    public void openNotify(final H003ConnectUtil.OnNotifyCallback listener) {
        // Same subscription, but it only forwards packets, first to listener and then to
        // mNotifyCallBack; there is no battery save, handshake or connect reporting.
        isPostAA = false;
        BleManager.getInstance().notify(
           getBleDevice(),
           UUID_SERVICE,  //000056FF-0000-1000-8000-00805F9B34FB
           UUID_NOTIFY,   //000033F2-0000-1000-8000-00805F9B34FB
           new com.clj.fastble.callback.BleNotifyCallback() {

               @Override
               public void onNotifySuccess() {
               }

               @Override
               public void onNotifyFailure(BleException exception) {

               }

               @Override
               public void onCharacteristicChanged(byte[] data) {
                   if (listener != null) {
                       listener.onCharacteristicChanged(data);
                   }
                   if (mNotifyCallBack != null) {
                       mNotifyCallBack.onOntifyCallback(data);
                   }
               }
           });
    }

    /**
     * AA后回复0C
     */
    public void send0x0C() {
        // After five seconds the command is queued and isGetAA set; the timer then writes it,
        // starting 50 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeDevice(Command.OPEN_SLAVE_NOTIFY);
                isGetAA = true;
            }
        }, 5000);
    }

    //关闭notify
    public void closeNotify() {
        // Stops the notification on the notify characteristic opened by openNotify.
        BleManager.getInstance().stopNotify(getBleDevice(), UUID_SERVICE, UUID_NOTIFY);
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    /**
     * Queues rather than writes. Names containing H003 get three copies, so one call yields three
     * writes 300 ms apart. Returns silently when no device is held.
     */
    public void writeDevice(byte[] data) {
        if (mBleDevice == null) return;
        BluetoothDevice device =  mBleDevice.getDevice();
        if (device == null) return;
        mSendDataLists.add(HexUtil.encodeHexStr(data));
        if (device.getName().contains("H003")) {
            mSendDataLists.add(HexUtil.encodeHexStr(data));
            mSendDataLists.add(HexUtil.encodeHexStr(data));
        }
        sendDataObservable();
    }



    private void sendDataObservable() {
        if (mSendDeviceObservable == null) {
            // The first tick comes at 50 ms and later ticks every 300 ms; tick n writes entry n.
            // Example: three entries go out at 50, 350 and 650 ms, and the tick at 950 ms finds
            // index 3 not below size 3, clears the list and stops the timer.
            mSendDeviceObservable = Observable.interval(50, 300, TimeUnit.MILLISECONDS)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<Long>() {
                   @Override
                   public void accept(Long aLong) throws Exception {
                       int currentIndex = aLong.intValue();
                       if (currentIndex < mSendDataLists.size()) {
                           byte[] data = HexUtil.hexStringToBytes(mSendDataLists.get(currentIndex));
                           // The second argument is not read; it selects the overload that writes
                           // at once.
                           writeDevice(data,"");
                       }else {
                           if (mSendDeviceObservable != null) {
                               mSendDataLists.clear();
                               mSendDeviceObservable.dispose();
                               mSendDeviceObservable = null;
                           }
                       }
                   }
               });
        }
    }

    //发送消息
    public void writeDevice(byte[] data, String par) {
        // Writes immediately without the queue, and drops data when the held device is not
        // connected.
        if (!deviceIsConnected()) return;
        Log.i(TAG, "发送消息: " + HexUtil.encodeHexStr(data));
        BleManager.getInstance().write(
           getBleDevice(),
           UUID_SERVICE,  //000056FF-0000-1000-8000-00805F9B34FB
           UUID_WRITE,    //000033F1-0000-1000-8000-00805F9B34FB
           data,
           new BleWriteCallback() {
               @Override
               public void onWriteSuccess() {
               }

               @Override
               public void onWriteFailure(BleException exception) {

               }
           });
    }

    public boolean deviceIsConnected() {
        if (mBleDevice != null) {
            return BleManager.getInstance().isConnected(mBleDevice);
        }
        return false;
    }

    public void disconnectDevice() {
        if (deviceIsConnected())
            BleManager.getInstance().disconnect(mBleDevice);
    }

    private static class BleUtilsHolder {
        private static final BleUtils bleUtils = new BleUtils();
    }

    public void onDestory() {
        // Drops the notify listener, then disconnects every device before releasing BleManager.
        unNotifyCallback();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }


    public void initDisconnectScanRule(final BleConnectCallback connectCallback){
        // Reconnects to the held device by MAC, so mBleDevice must be non-null here.
        String macAddress = mBleDevice.getMac();
        mConnectCallback = connectCallback;
        //设置连接的蓝牙mac地址,不在扫描列表也扫描
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceMac(macAddress)
                .setScanTimeOut(SCAN_TIME)
                .setAutoConnect(false)
                .build();
        // Replaces the global scan rule, so a later name-based scan needs initScanRule called
        // again.
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {

            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                // A scan that runs 10 seconds without finding the MAC ends with a null result and
                // is reported as a failure.
                if (scanResult == null){
                    connectCallback.onConnectFailure();
                }
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleException exception) {
                if (connectCallback != null) {
                    connectCallback.onConnectFailure();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Notify opens at once rather than after a delay; for H003 names, success comes
                // later from the 0xCD branch of openNotify through mConnectCallback.
                openNotify();
                mBleDevice = bleDevice;
                if (connectCallback != null){
                    if (!bleDevice.getName().contains("H003")) {
                        connectCallback.onConnectSuccess();
                    }

                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                // Unlike connectDevice, a passive drop here does not call gatt.connect; it only
                // posts DeviceDisconnect.
                if (isActiveDisConnected) {
                    mBleDevice = null;
                } else {
                    //可在蓝牙连接被动断开回调函数中，在onDisConnected回调函数中调用连接方法(connectDevice(mBleDevice, callback))尝试自动重连
                    disconnectNotify();
                }
            }
        });

    }



}
