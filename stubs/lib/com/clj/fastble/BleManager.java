package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle's BleManager (com.clj.fastble, a library no registry here serves), with only
 * the members the app calls, working on android.bluetooth: LE scan filtered by name or MAC with a
 * timeout, GATT links (at most setMaxConnectCount at a time, the oldest dropped first), notification
 * enable through the CCCD, and characteristic writes. Every callback runs on the main thread.
 */
public class BleManager {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private int maxConnectCount = 7;
    private int operateTimeout = 5000;
    private final Map<String, Link> links = new LinkedHashMap<>();

    private Runnable scanEnd;

    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public void init(Application app) {
        context = app;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        links.clear();
        scanEnd = null;
    }

    /**
     * The flag is ignored in this stub, unlike FastBle, which turns its log output on or off with
     * it.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = Math.max(1, count);
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public boolean isSupportBle() {
        return bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) bluetoothAdapter.enable();
    }

    public void disableBluetooth() {
        if (bluetoothAdapter != null) bluetoothAdapter.disable();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public void scan(final BleScanCallback callback) {
        startScan(new ScanListener() {
            @Override
            public void started(boolean success) {
                callback.onScanStarted(success);
            }

            @Override
            public boolean found(BleDevice device) {
                callback.onScanning(device);
                return false;
            }

            @Override
            public void finished(List<BleDevice> devices) {
                callback.onScanFinished(devices);
            }
        });
    }

    /** Scans by the current rule; the first device it accepts ends the scan and is connected. */
    public void scanAndConnect(final BleScanAndConnectCallback callback) {
        startScan(new ScanListener() {
            @Override
            public void started(boolean success) {
                callback.onScanStarted(success);
            }

            @Override
            public boolean found(BleDevice device) {
                return true;
            }

            @Override
            public void finished(List<BleDevice> devices) {
                BleDevice device = devices.isEmpty() ? null : devices.get(0);
                callback.onScanFinished(device);
                if (device != null) connect(device, callback);
            }
        });
    }

    /** Ends a running scan at once; its callback gets the devices found so far. */
    public void cancelScan() {
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd.run();
        }
    }

    private interface ScanListener {
        void started(boolean success);

        /** @return true to end the scan with this device */
        boolean found(BleDevice device);

        void finished(List<BleDevice> devices);
    }

    private void startScan(final ScanListener listener) {
        cancelScan();
        final BluetoothLeScanner scanner = isBlueEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            listener.started(false);
            return;
        }
        final BleScanRuleConfig rule = scanRuleConfig;
        final List<BleDevice> found = new ArrayList<>();
        final boolean[] running = {true};
        final ScanCallback cb = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running[0]) return;
                        BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
                        if (!rule.accepts(device)) return;
                        for (BleDevice d : found) {
                            if (d.getMac().equals(device.getMac())) return;
                        }
                        found.add(device);
                        if (listener.found(device)) cancelScan();
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelScan();
                    }
                });
            }
        };
        scanEnd = new Runnable() {
            @Override
            public void run() {
                scanEnd = null;
                running[0] = false;
                if (isBlueEnable()) scanner.stopScan(cb);
                listener.finished(found);
            }
        };
        listener.started(true);
        scanner.startScan(null, new ScanSettings.Builder().build(), cb);
        handler.postDelayed(scanEnd, rule.getScanTimeOut());
    }

    /**
     * Neither a null callback nor a null device is checked here; FastBle throws
     * IllegalArgumentException for the first and reports the second through onConnectFail.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(new BleException("Bluetooth not enable!"));
            return null;
        }
        while (links.size() >= maxConnectCount) {
            Link eldest = links.values().iterator().next();
            links.remove(eldest.key());
            eldest.disconnect();
        }
        Link link = new Link(bleDevice, callback);
        links.put(link.key(), link);
        callback.onStartConnect();
        BluetoothDevice device = bleDevice.getDevice();
        boolean auto = scanRuleConfig.isAutoConnect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            link.gatt = device.connectGatt(context, auto, link, BluetoothDevice.TRANSPORT_LE);
        } else {
            link.gatt = device.connectGatt(context, auto, link);
        }
        if (link.gatt == null) {
            links.remove(link.key());
            callback.onConnectFail(new BleException("GATT connect exception occurred!"));
        }
        return link.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        return link != null && link.connected;
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link != null) link.disconnect();
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            link.disconnect();
        }
    }

    public void destroy() {
        cancelScan();
        for (Link link : links.values()) {
            if (link.gatt != null) link.gatt.close();
        }
        links.clear();
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = characteristic(link, uuidService, uuidNotify);
        if (ch == null || (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new BleException("this characteristic not support notify!"));
            return;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
        if (!link.gatt.setCharacteristicNotification(ch, true) || descriptor == null) {
            callback.onNotifyFailure(new BleException("gatt setCharacteristicNotification fail"));
            return;
        }
        link.notifyCallbacks.put(ch.getUuid(), callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                callback.onNotifyFailure(new BleException("Timeout Exception Occurred!"));
            }
        };
        link.pending.put(ch.getUuid(), new Pending(timeout) {
            @Override
            void done(boolean ok) {
                if (ok) callback.onNotifySuccess();
                else callback.onNotifyFailure(new BleException("gatt descriptor write fail"));
            }
        });
        handler.postDelayed(timeout, operateTimeout);
        if (!link.gatt.writeDescriptor(descriptor)) link.finish(ch.getUuid(), false);
    }

    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = characteristic(link, uuidService, uuidNotify);
        if (ch == null || !link.gatt.setCharacteristicNotification(ch, false)) return false;
        link.notifyCallbacks.remove(ch.getUuid());
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
        if (descriptor == null) return false;
        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return link.gatt.writeDescriptor(descriptor);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException("the data to be written is empty"));
            return;
        }
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        BluetoothGattCharacteristic ch = characteristic(link, uuidService, uuidWrite);
        if (ch == null || (ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new BleException("this characteristic not support write!"));
            return;
        }
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new BleException("Timeout Exception Occurred!"));
            }
        };
        link.pending.put(ch.getUuid(), new Pending(timeout) {
            @Override
            void done(boolean ok) {
                if (ok) callback.onWriteSuccess();
                else callback.onWriteFailure(new BleException("gatt writeCharacteristic fail"));
            }
        });
        handler.postDelayed(timeout, operateTimeout);
        // The whole array goes out in one writeCharacteristic call here, while FastBle's write
        // without a split flag cuts data longer than 20 bytes into packets sent one after another.
        ch.setValue(data);
        if (!link.gatt.writeCharacteristic(ch)) link.finish(ch.getUuid(), false);
    }

    private BluetoothGattCharacteristic characteristic(Link link, String uuidService, String uuidChar) {
        if (link == null || !link.connected) return null;
        BluetoothGattService service = link.gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidChar));
    }

    /** A notify or write that waits for the GATT's answer, or for its timeout. */
    private abstract static class Pending {
        final Runnable timeout;

        Pending(Runnable timeout) {
            this.timeout = timeout;
        }

        abstract void done(boolean ok);
    }

    /** One GATT link; the framework's callbacks are moved to the main thread here. */
    private class Link extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        boolean activeDisconnect;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<UUID, Pending> pending = new HashMap<>();

        Link(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        String key() {
            return bleDevice.getMac();
        }

        void disconnect() {
            activeDisconnect = true;
            if (gatt != null) gatt.disconnect();
        }

        void finish(UUID uuid, boolean ok) {
            Pending p = pending.remove(uuid);
            if (p != null) {
                handler.removeCallbacks(p.timeout);
                p.done(ok);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed) return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!g.discoverServices()) lost(g, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        lost(g, status);
                    }
                }
            });
        }

        private void lost(BluetoothGatt g, int status) {
            closed = true;
            g.close();
            if (links.get(key()) == this) links.remove(key());
            boolean wasConnected = connected;
            connected = false;
            if (wasConnected || activeDisconnect) {
                callback.onDisConnected(activeDisconnect, bleDevice, g, status);
            } else {
                callback.onConnectFail(new BleException("Gatt Exception Occurred! status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed) return;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected = true;
                        callback.onConnectSuccess(bleDevice, g, status);
                    } else {
                        disconnect();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            deliver(ch.getUuid(), ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            deliver(ch.getUuid(), value);
        }

        private void deliver(final UUID uuid, byte[] value) {
            if (value == null) return;
            final byte[] data = value.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback cb = notifyCallbacks.get(uuid);
                    if (cb != null) cb.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(descriptor.getCharacteristic().getUuid(), status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(ch.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    }
}
