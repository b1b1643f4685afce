package com.lanvalio.hongjie.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import com.lanvalio.hongjie.bleutil.BleUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Stand-in for the massager itself (a device, not rebuilt): a BLE peripheral on Robolectric's
 * Bluetooth shadows. It advertises its name, accepts the GATT connection, exposes the service with
 * the notify and write characteristics of BleUtils (fff0/fff1/fff2 for "MoLi_WX", 56ff/33f2/33f1
 * otherwise), records every frame written to it and answers as the hardware does: 0xAA once
 * notifications are on, 0xCD with the battery after a 0x0C frame, 0xAB when a massage action (base
 * action 1-5) has run, 0xCA then 0xCE with humidity and oil after a skin request (base action
 * 0x07). Frames from the device are 6 bytes, the value at index 2 (oil at index 4).
 *
 * Use: {@code Massager m = Massager.advertise("H001-0001", "00:11:22:33:44:55");} before the app
 * scans, then run the main looper; {@code m.frames()} are the frames the app wrote. Subclasses
 * (e.g. the firmware-update part) add services in {@link #services()} and answers in
 * {@link #onWrite}.
 */
public class Massager {

    public static final int ACTION_MILLIS = 3000;
    protected static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final BluetoothDevice device;
    public int battery = 80;
    public int humidity = 42;
    public int oil = 25;
    /** When false the device connects but never says a word (no 0xAA, no answers). */
    public boolean answering = true;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> frames = new ArrayList<>();
    private BluetoothGattCharacteristic notifyChar;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Runnable actionDone = new Runnable() {
        @Override
        public void run() {
            send((byte) 0xAB);
        }
    };

    public Massager(String name, String mac) {
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setState(BluetoothAdapter.STATE_ON);
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                accept(g);
            }
        });
    }

    /** Makes a massager with this name and MAC discoverable and connectable; one call per device. */
    public static Massager advertise(String name, String mac) {
        return new Massager(name, mac).advertise();
    }

    public Massager advertise() {
        useMainLooperForRx();
        idleBleQueue();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    /** The frames the app wrote to the write characteristic, oldest first. */
    public List<byte[]> frames() {
        return frames;
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
    }

    /** Sends a notification to the app: the given bytes, padded to the 6-byte frame. */
    public void send(byte... frame) {
        notify(notifyChar, Arrays.copyOf(frame, Math.max(6, frame.length)));
    }

    public void notify(BluetoothGattCharacteristic ch, byte[] value) {
        if (app == null || !isConnected()) return;
        ch.setValue(value);
        app.onCharacteristicChanged(gatt, ch, value);
    }

    /** The link drops from the device's side (out of range, switched off). */
    public void drop() {
        if (gatt != null) gatt.disconnect();
    }

    protected List<BluetoothGattService> services() {
        boolean factory = "MoLi_WX".equals(name);
        BluetoothGattService service = new BluetoothGattService(
                uuid(factory ? "fff0" : "56ff"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(uuid(factory ? "fff1" : "33f2"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        writeChar = new BluetoothGattCharacteristic(uuid(factory ? "fff2" : "33f1"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(writeChar);
        List<BluetoothGattService> list = new ArrayList<>();
        list.add(service);
        return list;
    }

    protected static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private void accept(final BluetoothGatt g) {
        ShadowBluetoothGatt shadow = Shadow.extract(g);
        for (BluetoothGattService s : services()) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        gatt = g;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay(app));
        handler.post(new Runnable() {
            @Override
            public void run() {
                g.connect();
            }
        });
    }

    /** What the device does with a value the app wrote; the massager's own protocol is here. */
    protected void onWrite(BluetoothGattCharacteristic ch, byte[] value) {
        if (ch != writeChar) return;
        frames.add(value);
        if (!answering || !validFrame(value)) return;
        switch (value[2]) {
            case 0x0C:
                later(100, (byte) 0xCD, (byte) 0, (byte) battery);
                break;
            case 0x07:
                later(300, (byte) 0xCA);
                later(2300, (byte) 0xCE, (byte) 0, (byte) humidity, (byte) 0, (byte) oil);
                break;
            case 0x00:
                handler.removeCallbacks(actionDone);
                break;
            default:
                if (value[2] >= 1 && value[2] <= 5) {
                    handler.removeCallbacks(actionDone);
                    handler.postDelayed(actionDone, ACTION_MILLIS);
                }
        }
    }

    private static boolean validFrame(byte[] f) {
        return f.length == 6 && f[0] == (byte) 0xBB && f[5] == (byte) 0x82
                && f[1] == (byte) (f[2] + f[3] + f[4] + f[5]);
    }

    private void later(long millis, final byte... frame) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(frame);
            }
        }, millis);
    }

    /** Passes every GATT event on to the app and lets the device see subscriptions and writes. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicWrite(g, ch, status);
            onWrite(ch, ch.getValue().clone());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (d.getCharacteristic() == notifyChar && answering
                    && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                later(200, (byte) 0xAA);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    /**
     * Rx's timers (BleUtils sends its frame queue on Observable.interval) run on the main looper's
     * clock, so a test moves them on with the looper like every other delay.
     */
    private static void useMainLooperForRx() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> MAIN_CLOCK);
    }

    /**
     * BleUtils is one object for the whole test run, while the looper is emptied between tests: a
     * frame queue that an earlier test left half sent would hold back this test's frames.
     */
    private static void idleBleQueue() {
        try {
            BleUtils ble = BleUtils.getInstance();
            Field ticker = BleUtils.class.getDeclaredField("mSendDeviceObservable");
            ticker.setAccessible(true);
            Disposable d = (Disposable) ticker.get(ble);
            if (d != null) d.dispose();
            ticker.set(ble, null);
            Field queue = BleUtils.class.getDeclaredField("mSendDataLists");
            queue.setAccessible(true);
            ((List<?>) queue.get(ble)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Scheduler MAIN_CLOCK = new Scheduler() {
        @Override
        public long now(TimeUnit unit) {
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public Worker createWorker() {
            final Worker main = AndroidSchedulers.mainThread().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return main.schedule(run, delay, unit);
                }

                @Override
                public long now(TimeUnit unit) {
                    return MAIN_CLOCK.now(unit);
                }

                @Override
                public void dispose() {
                    main.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return main.isDisposed();
                }
            };
        }
    };
}
