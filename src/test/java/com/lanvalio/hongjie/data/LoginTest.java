package com.lanvalio.hongjie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.UserModel;
import com.lanvalio.hongjie.server.ServerStandIn;
import com.lanvalio.hongjie.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login against the server stand-in, as LoginActivityPresenter calls it.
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
    public void rightPasswordGivesTheUser() {
        BaseModel<UserModel> model = Utils.fromJsonObject(login("13800138000", "abc123"), UserModel.class);
        assertEquals(200, model.getCode());
        assertEquals("13800138000", model.getData().getUsername());
        assertTrue(Long.parseLong(model.getData().getRegister_time()) > 0);
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertEquals(-10005, Utils.fromJsonObject(login("13800138000", "abc124"), UserModel.class).getCode());
        assertEquals(-10004, Utils.fromJsonObject(login("13900139000", "abc123"), UserModel.class).getCode());
    }

    private static String login(String username, String password) {
        final String[] body = new String[1];
        MyHttp.login(username, password, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onError(String errorMsg) {
                body[0] = "error " + errorMsg;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return body[0];
    }
}
