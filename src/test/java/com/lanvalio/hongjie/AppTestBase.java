package com.lanvalio.hongjie;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.server.ServerStandIn;
import com.lanvalio.hongjie.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that run the app's screens against the backend stand-in, each from a fresh state.
 */
public abstract class AppTestBase {
    protected static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Robolectric keeps static state between tests: start each from a clean database and bus. */
    @Before
    public void freshState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DialogUtil.class, "sDialog", null);
        GreenDaoManager.getInstance().deleteAllData();
        // as SplashActivity does at every start
        SPUtils.getInstance().put("battery", 0);
    }

    /** Runs the main looper, giving background work real time, until done holds (5 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
