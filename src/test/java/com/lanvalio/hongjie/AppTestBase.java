package com.lanvalio.hongjie;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.server.ServerStandIn;
import com.lanvalio.hongjie.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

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
}
