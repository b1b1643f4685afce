/*
 * Wraps one BluetoothGatt link to deviceAddress. Its state lives in the static connectionState,
 * which every instance shares. connect opens or reopens the link; the GATT callback then marks it
 * connected, broadcasts, and starts service discovery, whose status lands in gattState. Each read
 * or descriptor write stores one pending callback in a field, and the matching GATT event takes
 * and clears it. To wait for a notify or indicate change, a caller resets notifyEnableComplete,
 * makes the request, and polls until the write finishes or the request is skipped.
 */
package com.solvefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solvefen.ble.utils.CCallBack;
import com.solvefen.ble.utils.CallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to the device being updated. Link events and the device's notifications go out
 * as broadcasts for {@link BleActionsReceiver}; read and descriptor-write results go to the
 * caller's callback on the main thread. GATT calls are made at once, without a queue.
 */
public class BleManager {

    private static final String TAG = BleManager.class.getSimpleName();
    /**
     * writeConfig writes this descriptor to turn a characteristic's notifications or indications
     * on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** BluetoothProfile.STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED. */
    public static int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Bound to the main looper; the GATT callbacks post caller callbacks through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * Set by close; it makes the next connect build a new GATT object, even for the same address.
     */
    private boolean closed;
    private String deviceAddress;
    /** Status of the last service discovery on this link; not 0 until one has succeeded. */
    private int gattState = -1;
    /** Set on the GATT thread when a descriptor write completes; Update waits on it. */
    private volatile boolean notifyEnableComplete;
    /**
     * One pending callback for each kind of operation: set when the request is made, then taken
     * and cleared by the matching GATT event.
     */
    private CallBack readDescriptorCallBack, writeDescriptorCallBack;
    private CCallBack readCharacteristicCallBack;

    public boolean initialize(Context context) {
        // Kept as the application context; broadcast later uses it for the package name and for
        // sending.
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        // False when there is no Bluetooth service or adapter; connect then returns false.
        return adapter != null;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public int getState() {
        return connectionState;
    }

    public void setState(int state) {
        connectionState = state;
    }

    /**
     * Connects to the device with this MAC. While a link to it is open or opening, this does
     * nothing; an open link that dropped is reopened.
     */
    public boolean connect(Context context, String address) {
        if (adapter == null || address == null) return false;
        // Same address on a link that is not closed: the existing GATT object is reused rather
        // than a new one being created.
        if (gatt != null && !closed && address.equals(deviceAddress)) {
            // When already connecting or connected, this reports success without calling again.
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED) return true;
            setState(BluetoothProfile.STATE_CONNECTING);
            gattState = -1;
            // Reconnects the existing object and returns its result as is.
            return gatt.connect();
        }
        // For a new address or a closed link, the target and flags are set before connectGatt,
        // because the callbacks read deviceAddress and connectionState.
        deviceAddress = address;
        closed = false;
        gattState = -1;
        setState(BluetoothProfile.STATE_CONNECTING);
        Log.i(TAG, "connectGatt " + address);
        // autoConnect false asks for a direct connection rather than waiting for the device to
        // appear.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    public String getConnectedDeviceAddress() {
        return deviceAddress;
    }

    public void disconnect() {
        if (gatt == null) return;
        gatt.disconnect();
        // The state drops at once instead of waiting for the callback. Because linkDown broadcasts
        // only when the link was connected, the later callback's linkDown does not broadcast
        // again.
        linkDown();
    }

    /** Closes the link; the reference stays until {@link #setGattNull()}. */
    public void close() {
        if (gatt == null) return;
        gatt.close();
        // The object stays referenced, but closed forces connect to build a new one.
        closed = true;
        linkDown();
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGattNull() {
        gatt = null;
    }

    public int getGattState() {
        return gattState;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Without a link this returns an empty list, not null.
        if (gatt == null) return new ArrayList<BluetoothGattService>();
        return gatt.getServices();
    }

    public BluetoothGattService getSupportedGattService(UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    /** A missing descriptor is not read and gets no callback. */
    public void readDescriptor(BluetoothGattDescriptor descriptor, CallBack callBack) {
        if (gatt == null || descriptor == null) return;
        readDescriptorCallBack = callBack;
        // The result arrives in onDescriptorRead, which posts it to this callback.
        gatt.readDescriptor(descriptor);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic, CCallBack callBack) {
        if (gatt == null || characteristic == null) return;
        readCharacteristicCallBack = callBack;
        gatt.readCharacteristic(characteristic);
    }

    public void indicateCharacteristic(BluetoothGattCharacteristic characteristic) {
        // No callback is given, so completion shows only through notifyEnableComplete.
        writeConfig(characteristic, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, null);
    }

    public void notifyCharacteristic(BluetoothGattCharacteristic characteristic, boolean enable, CallBack callBack) {
        writeConfig(characteristic, enable, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, callBack);
    }

    private void writeConfig(BluetoothGattCharacteristic characteristic, boolean enable, byte[] value, CallBack callBack) {
        // When there is nothing to write, the flag is set at once so a caller polling it does not
        // wait.
        if (gatt == null || characteristic == null) {
            notifyEnableComplete = true;
            return;
        }
        // Turns on local delivery first; the descriptor write below tells the device.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config == null) {
            notifyEnableComplete = true;
            return;
        }
        // The callback is stored before the write so onDescriptorWrite can find it. If the write
        // is refused, the callback is cleared and the flag is set, and no callback runs.
        writeDescriptorCallBack = callBack;
        config.setValue(value);
        if (!gatt.writeDescriptor(config)) {
            writeDescriptorCallBack = null;
            notifyEnableComplete = true;
        }
    }

    /**
     * Call this before notifyCharacteristic or indicateCharacteristic, then wait for
     * getNotifyEnableCompleteFlag to become true.
     */
    public void resetNotifyEnableCompleteFlag() {
        notifyEnableComplete = false;
    }

    public boolean getNotifyEnableCompleteFlag() {
        return notifyEnableComplete;
    }

    /**
     * The inverse of getNotifyEnableCompleteFlag.
     */
    public boolean isFlagReset() {
        return !notifyEnableComplete;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // False without a link or characteristic; otherwise the GATT call's result. The
        // characteristic's value must already be set.
        return gatt != null && characteristic != null && gatt.writeCharacteristic(characteristic);
    }

    /** The link is down: state 0, and DISCONNECTED goes out once if it was up. */
    private synchronized void linkDown() {
        // Runs under the instance lock, like the connected branch of onConnectionStateChange, so
        // the was-connected check and the state change are not split by that update.
        boolean wasConnected = connectionState == BluetoothProfile.STATE_CONNECTED;
        setState(BluetoothProfile.STATE_DISCONNECTED);
        gattState = -1;
        if (wasConnected) broadcast(new Intent(BleActionsReceiver.ACTION_GATT_DISCONNECTED));
    }

    private void broadcast(Intent intent) {
        // Limits the broadcast to this app's package, and every broadcast carries the device
        // address.
        intent.setPackage(context.getPackageName());
        intent.putExtra(BleActionsReceiver.EXTRA_ADDRESS, deviceAddress);
        context.sendBroadcast(intent);
    }

    private void dataAvailable(BluetoothGattCharacteristic characteristic, byte[] value) {
        Intent intent = new Intent(BleActionsReceiver.ACTION_DATA_AVAILABLE);
        intent.putExtra(BleActionsReceiver.EXTRA_SERVICE, characteristic.getService().getUuid().toString());
        intent.putExtra(BleActionsReceiver.EXTRA_CHARACTERISTIC, characteristic.getUuid().toString());
        // Cloned so the broadcast holds its own copy of the bytes.
        intent.putExtra(BleActionsReceiver.EXTRA_DATA, value == null ? null : value.clone());
        broadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange status " + status + " newState " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (BleManager.this) {
                    setState(BluetoothProfile.STATE_CONNECTED);
                    broadcast(new Intent(BleActionsReceiver.ACTION_GATT_CONNECTED));
                }
                // Discovery starts right after connecting, and its result comes to
                // onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                linkDown();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery still overwrites gattState, and only success sends the broadcast.
            gattState = status;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(BleActionsReceiver.ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            // Taking and clearing the callback before posting means one read result reaches one
            // callback; a result with no pending callback is dropped.
            final CCallBack callBack = readCharacteristicCallBack;
            readCharacteristicCallBack = null;
            if (callBack == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(characteristic, status);
                }
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            CallBack callBack = readDescriptorCallBack;
            readDescriptorCallBack = null;
            post(callBack, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Set before the callback is posted, so a poller may go on before its callback runs.
            notifyEnableComplete = true;
            CallBack callBack = writeDescriptorCallBack;
            writeDescriptorCallBack = null;
            post(callBack, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // This form reads the value from the characteristic, while the three-argument form
            // receives the bytes directly; both end in the same broadcast.
            dataAvailable(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            dataAvailable(characteristic, value);
        }
    };

    private void post(final CallBack callBack, final BluetoothGattDescriptor descriptor, final int status) {
        // A null callback posts nothing.
        if (callBack == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(descriptor, status);
            }
        });
    }
}
