package com.lanvalio.hongjie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.presenter.LoginActivityPresenter;
import com.lanvalio.hongjie.server.ServerStandIn;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * LoginActivityPresenter's login against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static ServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start(0);
        server.addUser("13800138000", "abc123");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheMainScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginActivityPresenter(activity).login("13800138000", "abc123");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", GreenDaoManager.getInstance().loadLoginData().getMPassword());
        UserData user = GreenDaoManager.getInstance().loadUserData();
        assertEquals("13800138000", user.getUsername());
        assertEquals("13800138000", user.getNickName());
        assertEquals(160, user.getHeight());
        assertTrue(server.isOnline("13800138000"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginActivityPresenter(activity).login("13800138000", "abc124");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("手机号或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(GreenDaoManager.getInstance().loadLoginData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
