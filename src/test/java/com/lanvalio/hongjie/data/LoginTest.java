/*
 * Checks that a login with the wrong password is refused: the presenter sends the login to the
 * server, and the test waits until a toast appears. It then checks three outcomes: the toast
 * carries the error text, no login data was stored locally, and the activity started nothing next.
 */
package com.lanvalio.hongjie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.presenter.LoginActivityPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginActivityPresenter's login against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void wrongPasswordIsRefused() {
        // The password tried below differs from this one only in its last character.
        server.addUser("13800138000", "abc123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginActivityPresenter(activity).login("13800138000", "abc124");
        // Polls until some toast is shown, so the assertions read the server's answer and not an
        // earlier state.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("手机号或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(GreenDaoManager.getInstance().loadLoginData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
