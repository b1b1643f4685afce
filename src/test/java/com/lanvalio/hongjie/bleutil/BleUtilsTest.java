/*
 * Tests BleUtils against Massager devices. Scanning keeps one of the advertised devices and ends
 * between 9 and 10 s. An H001 device reports success at once and sends its battery after the
 * handshake. An H003 device reports success only when the handshake is done, or fails on a
 * watchdog if it never answers. Connection results are recorded in order through a callback.
 */
package com.lanvalio.hongjie.bleutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.wenxiong.entity.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Scan, connect, handshake and writes through BleUtils against the massager stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleUtilsTest extends AppTestBase {

    private final BleUtils ble = BleUtils.getInstance();
    /**
     * Each callback appends "ok" or "fail", so "[ok]" means exactly one success and nothing after
     * it.
     */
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

    /**
     * Scans with the app's rule and checks the timing: no finish after 9 s, finished by 10 s, the
     * kept device reported first and the end after it.
     */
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
        // One device is kept even when two are advertised; in the first test, "Phone" is not
        // listed.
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
        // Success arrives within 100 ms, before any handshake.
        run(100);
        assertEquals("[ok]", results.toString());
        assertTrue(ble.deviceIsConnected());

        run(7000);
        // After 7 s, the first frame the device received is OPEN_SLAVE_NOTIFY, and the battery it
        // answered with is stored under "battery".
        assertArrayEquals(Command.OPEN_SLAVE_NOTIFY, m.frames().get(0));
        assertEquals(57, SPUtils.getInstance().getInt("battery"));
        assertEquals("[ok]", results.toString());
    }

    @Test
    public void h003DeviceSucceedsOnlyAfterTheHandshake() {
        Massager m = Massager.advertise("H003-0001", "00:11:22:33:44:04");
        BleDevice device = scanOne();
        ble.setIsFactory(false);
        ble.connectDevice(device, recorder);
        // For 6 s there is no result and no frame. By 7.5 s the device has received
        // OPEN_SLAVE_NOTIFY three times and success has been reported.
        run(6000);
        assertEquals("[]", results.toString());
        assertTrue(m.frames().isEmpty());

        run(1500);
        assertEquals("[ok]", results.toString());
        assertEquals(3, m.frames().size());
        for (byte[] f : m.frames()) assertArrayEquals(Command.OPEN_SLAVE_NOTIFY, f);
        // 15 s more bring no second callback, and the link stays up.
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
        // For 14 s nothing is reported and the device stays connected. By 15.5 s failure is
        // reported and both sides are disconnected.
        run(14000);
        assertEquals("[]", results.toString());
        assertTrue(m.isConnected());

        run(1500);
        assertEquals("[fail]", results.toString());
        assertFalse(m.isConnected());
        assertFalse(ble.deviceIsConnected());
    }
}
