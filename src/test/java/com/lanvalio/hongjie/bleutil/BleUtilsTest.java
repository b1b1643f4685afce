package com.lanvalio.hongjie.bleutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.entity.DataParse;
import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;
import com.lanvalio.hongjie.wenxiong.interfaces.OnBackDataListener;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Scan, connect, handshake and writes through BleUtils against the massager stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleUtilsTest {

    private final BleUtils ble = BleUtils.getInstance();
    private final List<String> results = new ArrayList<>();
    private final BleConnectCallback recorder = new BleConnectCallback() {
        @Override
        public void onConnectSuccess() {
            results.add("ok");
        }

        @Override
        public void onConnectFailure() {
            results.add("fail");
        }
    };

    private static void run(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private BleDevice scanOne() {
        final List<String> seen = new ArrayList<>();
        ble.initScanRule();
        ble.scanDevice(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice device) {
                seen.add(device.getName());
            }

            @Override
            public void onScanFinished() {
                seen.add("end");
            }
        });
        run(9000);
        assertFalse(seen.contains("end"));
        run(1000);
        assertEquals(1, ble.getScanDeviceList().size());
        assertEquals(ble.getScanDeviceList().get(0).getName(), seen.get(0));
        assertEquals("end", seen.get(1));
        return ble.getScanDeviceList().get(0);
    }

    @Test
    public void normalDeviceConnectsAtOnceAndAnswersTheHandshakeWithItsBattery() {
        Massager m = Massager.advertise("H001-A1B2", "00:11:22:33:44:01");
        Massager.advertise("Phone", "00:11:22:33:44:02");
        m.battery = 57;
        BleDevice device = scanOne();
        assertEquals("00:11:22:33:44:01", device.getMac());

        ble.setIsFactory(false);
        ble.connectDevice(device, recorder);
        run(100);
        assertEquals("[ok]", results.toString());
        assertTrue(ble.deviceIsConnected());

        run(7000);
        assertArrayEquals(Command.OPEN_SLAVE_NOTIFY, m.frames().get(0));
        assertEquals(57, SPUtils.getInstance().getInt("battery"));
        assertEquals("[ok]", results.toString());
    }

    @Test
    public void commandFrameReachesTheWriteCharacteristicAsItsSixBytes() {
        Massager m = Massager.advertise("MoLi_WX", "00:11:22:33:44:03");
        ble.initScanRule();
        ble.setIsFactory(true);
        ble.connectDevice(new BleDevice(m.device, -50), recorder);
        run(100);

        Command command = Command.getInstance();
        command.buildCommandByType(Command.CommandType.BASE_ACTION, (byte) 3);
        byte[] frame = command.getData().clone();
        ble.writeDevice(command.getData());
        run(400);
        assertEquals(1, m.frames().size());
        assertArrayEquals(frame, m.frames().get(0));
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0x86, 3, 1, 0, (byte) 0x82}, frame);
        command.reset();
    }

    @Test
    public void h003DeviceSucceedsOnlyAfterTheHandshake() {
        Massager m = Massager.advertise("H003-0001", "00:11:22:33:44:04");
        BleDevice device = scanOne();
        ble.setIsFactory(false);
        ble.connectDevice(device, recorder);
        run(6000);
        assertEquals("[]", results.toString());
        assertTrue(m.frames().isEmpty());

        run(1500);
        assertEquals("[ok]", results.toString());
        assertEquals(3, m.frames().size());
        for (byte[] f : m.frames()) assertArrayEquals(Command.OPEN_SLAVE_NOTIFY, f);
        run(15000);
        assertEquals("[ok]", results.toString());
        assertTrue(ble.deviceIsConnected());
    }

    @Test
    public void h003DeviceThatNeverAnswersFailsOnTheWatchdogAndIsDropped() {
        Massager m = Massager.advertise("H003-0002", "00:11:22:33:44:05");
        m.answering = false;
        BleDevice device = scanOne();
        ble.setIsFactory(false);
        ble.connectDevice(device, recorder);
        run(14000);
        assertEquals("[]", results.toString());
        assertTrue(m.isConnected());

        run(1500);
        assertEquals("[fail]", results.toString());
        assertFalse(m.isConnected());
        assertFalse(ble.deviceIsConnected());
    }

    public static class SkinFrames {
        final List<byte[]> frames = new ArrayList<>();

        public void onEvent(byte[] frame) {
            frames.add(frame);
        }
    }

    @Test
    public void dataParseRoutesTheDeviceFramesByTheirFirstByte() {
        Massager m = Massager.advertise("H001-C3D4", "00:11:22:33:44:06");
        m.battery = 64;
        ble.setIsFactory(false);
        ble.connectDevice(new BleDevice(m.device, -50), recorder);
        final DataParse parse = new DataParse();
        final List<String> parsed = new ArrayList<>();
        parse.setOnBaseShockCompleteListener(new OnBackDataListener() {
            @Override
            public void onData(ReceiveData data) {
                parsed.add(data.isCompleteAction() ? "complete" : "battery " + data.getBatteryValue());
            }
        });
        ble.notifyCallback(new BleNotifyCallback() {
            @Override
            public void onOntifyCallback(byte[] data) {
                parse.startParseData(data);
            }
        });
        SkinFrames skin = new SkinFrames();
        EventBus.getDefault().register(skin);
        try {
            run(7000);
            assertEquals("[battery 64]", parsed.toString());

            Command command = Command.getInstance();
            command.buildCommandByType(Command.CommandType.BASE_ACTION, (byte) 2);
            ble.writeDevice(command.getData());
            run(Massager.ACTION_MILLIS + 500);
            assertEquals("[battery 64, complete]", parsed.toString());

            command.buildCommandByType(Command.CommandType.BASE_ACTION, (byte) 0x07);
            ble.writeDevice(command.getData());
            run(3000);
            assertEquals(2, skin.frames.size());
            assertEquals((byte) 0xCA, skin.frames.get(0)[0]);
            assertEquals(m.humidity, skin.frames.get(1)[2]);
            assertEquals(m.oil, skin.frames.get(1)[4]);
        } finally {
            EventBus.getDefault().unregister(skin);
            Command.getInstance().reset();
            ble.unNotifyCallback();
        }
    }

    public static class Drops {
        int count;

        public void onEvent(DeviceDisconnect event) {
            count++;
        }
    }

    @Test
    public void droppedLinkIsAnnouncedAndTheDisconnectScanReconnectsByMac() {
        Massager m = Massager.advertise("H001-E5F6", "00:11:22:33:44:07");
        Massager.advertise("H001-0007", "00:11:22:33:44:08");
        ble.setIsFactory(false);
        ble.connectDevice(new BleDevice(m.device, -50), recorder);
        run(100);
        Drops drops = new Drops();
        EventBus.getDefault().register(drops);
        try {
            m.drop();
            run(100);
            assertEquals(1, drops.count);
            assertFalse(ble.deviceIsConnected());

            ble.initDisconnectScanRule(recorder);
            run(500);
            assertEquals("[ok, ok]", results.toString());
            assertTrue(ble.deviceIsConnected());
            assertEquals("00:11:22:33:44:07", ble.getBleDevice().getMac());
        } finally {
            EventBus.getDefault().unregister(drops);
        }
    }
}
