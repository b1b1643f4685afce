package com.lanvalio.hongjie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.activitys.ScannerActivity;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.presenter.ScannerDevicePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The scanner's H003 connect: success only after 0xAA, 0x0C, 0xCD; silence ends on the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class H003ConnectUtilTest {

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ScannerActivity scanned(Massager m) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        run(11000);
        assertEquals(m.device, BleUtils.getInstance().getScanDeviceList().get(0).getDevice());
        BleUtils.getInstance().setIsFactory(false);
        new H003ConnectUtil(new ScannerDevicePresenter(scanner))
                .connectDevice(BleUtils.getInstance().getScanDeviceList().get(0));
        return scanner;
    }

    @Test
    public void succeedsAfterTheHandshakeWithTheDeviceAndItsBattery() {
        Massager m = Massager.advertise("H003-0A0B", "00:11:22:33:44:09");
        m.battery = 71;
        ScannerActivity scanner = scanned(m);
        run(6000);
        assertNull(shadowOf(scanner).peekNextStartedActivity());

        run(1000);
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals(1, result.getIntExtra("connect_result", 0));
        assertSame(BleUtils.getInstance().getBleDevice(), MyApplication.mConnectDevice);
        assertEquals(71, SPUtils.getInstance().getInt("battery"));
        assertEquals(3, m.frames().size());
    }

    @Test
    public void failsAndDropsTheLinkWhenTheDeviceNeverAnswers() {
        Massager m = Massager.advertise("H003-0C0D", "00:11:22:33:44:10");
        m.answering = false;
        ScannerActivity scanner = scanned(m);
        run(14000);
        assertNull(shadowOf(scanner).peekNextStartedActivity());

        run(1500);
        assertEquals(2, shadowOf(scanner).getNextStartedActivity().getIntExtra("connect_result", 0));
        assertFalse(m.isConnected());
    }
}
