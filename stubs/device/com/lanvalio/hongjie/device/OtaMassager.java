package com.lanvalio.hongjie.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solvefen.ble.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the massager's firmware-update side (a device, not rebuilt), on top of
 * {@link Massager}. The running firmware also has the update service (feba: packets on fa10,
 * commands on fa11, each named in its 0x2901 descriptor) and restarts into update mode when asked;
 * in update mode only that service is there. It answers the version queries with its own
 * versions, takes each block as 16-byte packets in address order and acknowledges each one,
 * restarts into the running firmware after the end command, and keeps what arrived. Whatever
 * breaks the protocol (a frame of the wrong shape, a command out of turn, a packet out of order, an
 * answer it cannot send because the app has not subscribed) is kept in {@link #faults()}.
 *
 * Use: {@code OtaMassager m = new OtaMassager("H001-0001", mac); m.advertise();}
 */
public class OtaMassager extends Massager {

    private static final UUID OTA = uuid("feba");
    private static final UUID OTA_DATA = uuid("fa10");
    private static final UUID OTA_CMD = uuid("fa11");
    private static final UUID USER_DESCRIPTION = uuid("2901");
    private static final byte UNDEFINED_OP_CODE = 0x02;

    public byte[] customer = {0, 0, 'W', 'X'};
    public byte[] product = {'H', '0', '0', '1'};
    public byte[] firmware = {0, 0, 5, 20};
    /** Time the device takes to answer a command or a packet. */
    public long answerMillis = 10;

    private final List<byte[]> commands = new ArrayList<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final List<String> faults = new ArrayList<>();
    private BluetoothGattCharacteristic dataChar, cmdChar;
    private boolean updateMode;
    private boolean blockOpen;
    /** Address of the next packet of the open block; -1 before its first packet. */
    private int next = -1;
    private int blocks;
    private boolean updated;

    public OtaMassager(String name, String mac) {
        super(name, mac);
    }

    /** The commands written to fa11, oldest first. */
    public List<byte[]> commands() {
        return commands;
    }

    /** The image bytes taken from the packets, in the order they arrived. */
    public byte[] image() {
        return image.toByteArray();
    }

    public List<String> faults() {
        return faults;
    }

    /** True once an image has been taken whole and the device restarted with it. */
    public boolean isUpdated() {
        return updated;
    }

    @Override
    protected List<BluetoothGattService> services() {
        List<BluetoothGattService> list = updateMode ? new ArrayList<BluetoothGattService>() : super.services();
        BluetoothGattService ota = new BluetoothGattService(OTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dataChar = characteristic(OTA_DATA, "OTA_DATA", BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        cmdChar = characteristic(OTA_CMD, "OTA_CMD", BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_INDICATE);
        ota.addCharacteristic(dataChar);
        ota.addCharacteristic(cmdChar);
        list.add(ota);
        return list;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, String name, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor description = new BluetoothGattDescriptor(USER_DESCRIPTION,
                BluetoothGattDescriptor.PERMISSION_READ);
        description.setValue(name.getBytes(StandardCharsets.US_ASCII));
        c.addDescriptor(description);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic ch, byte[] value) {
        if (ch == cmdChar) {
            command(value);
        } else if (ch == dataChar) {
            packet(value);
        } else {
            super.onWrite(ch, value);
        }
    }

    private void command(byte[] v) {
        commands.add(v);
        if (v.length < 2 || v[1] != v.length - 2) {
            fault("command of the wrong length: " + Utils.byteArray2String(v));
            return;
        }
        byte op = v[0];
        if (op == Utils.OP_ABORT_ALERT) {
            blockOpen = false;
            return;
        }
        if (!updateMode) {
            if (op == Utils.OP_UPDATE_START) {
                updateMode = true;
                answer(op, Utils.SUCCESS);
            } else {
                answer(op, UNDEFINED_OP_CODE);
            }
            return;
        }
        switch (op) {
            case Utils.OP_CUSTOMER_VERSION:
                answer(op, Utils.SUCCESS, customer);
                break;
            case Utils.OP_PRODUCT_VERSION:
                answer(op, Utils.SUCCESS, product);
                break;
            case Utils.OP_FIRMWARE_VERSION:
                answer(op, Utils.SUCCESS, firmware);
                break;
            case Utils.OP_PROCEDURE_START:
                if (blockOpen) fault("block started while one is open");
                blockOpen = true;
                next = -1;
                answer(op, Utils.SUCCESS);
                break;
            case Utils.OP_PROCEDURE_FINISH:
                if (!blockOpen || next == -1) fault("block finished without packets");
                blockOpen = false;
                blocks++;
                answer(op, Utils.SUCCESS);
                break;
            case Utils.OP_PROCEDURE_END:
                if (blockOpen || blocks == 0) fault("update ended without a whole block");
                answer(op, Utils.SUCCESS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMode = false;
                        updated = true;
                        drop();
                    }
                }, 100);
                break;
            default:
                answer(op, UNDEFINED_OP_CODE);
        }
    }

    private void packet(byte[] v) {
        if (!updateMode || !blockOpen) {
            fault("packet outside a block");
            return;
        }
        if (v.length != 20 || v[3] != 16) {
            fault("packet of the wrong shape: " + Utils.byteArray2String(v));
            return;
        }
        int address = (v[0] & 0xFF) << 16 | (v[1] & 0xFF) << 8 | (v[2] & 0xFF);
        if (next != -1 && address != next) {
            fault("packet at " + address + " where " + next + " was due");
            return;
        }
        next = address + 16;
        image.write(v, 4, 16);
        send(dataChar, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, new byte[]{v[0], v[1], v[2], Utils.SUCCESS});
    }

    private void answer(byte op, byte result, byte... payload) {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = Utils.RESPONSE;
        frame[1] = (byte) (2 + payload.length);
        frame[2] = op;
        frame[3] = result;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        send(cmdChar, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, frame);
    }

    /** Sends once the app has subscribed on that characteristic in the way the protocol wants. */
    private void send(final BluetoothGattCharacteristic ch, byte[] subscription, final byte[] value) {
        if (!Arrays.equals(ch.getDescriptor(CCCD).getValue(), subscription)) {
            fault("cannot answer on " + ch.getUuid() + ": not subscribed");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OtaMassager.this.notify(ch, value);
            }
        }, answerMillis);
    }

    private void fault(String what) {
        faults.add(what);
    }
}
