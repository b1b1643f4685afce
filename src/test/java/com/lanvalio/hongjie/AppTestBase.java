package com.lanvalio.hongjie;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.data.BleDevice;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoHelper;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.server.ServerStandIn;
import com.lanvalio.hongjie.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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
        // Port 0 lets the system pick a free port. Tests read it back through server.getPort().
        server = ServerStandIn.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Robolectric keeps static state between tests: start each from the new application's database, empty, and a clean bus. */
    @Before
    public void freshState() {
        // Dropping the cached default bus keeps subscribers from an earlier test's activities from
        // receiving this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DialogUtil.class, "sDialog", null);
        // The helper is reset before deleteAllData, so the wipe runs on a database opened for this
        // test's application.
        ReflectionHelpers.setStaticField(GreenDaoHelper.class, "sInstance", null);
        GreenDaoManager.getInstance().deleteAllData();
        // as SplashActivity does at every start
        SPUtils.getInstance().put("battery", 0);
    }

    /** Runs the main looper, giving background work real time, until done holds (5 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        // 500 rounds of 10 ms give the 5 s ceiling. Each round idles the main looper, then sleeps,
        // so background threads move on in real time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This fails the test, rather than just returning, when done still does not hold after the
        // last round.
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper with its clock moved on by millis. */
    protected static void run(long millis) {
        // Only the looper's clock moves, so delayed main-thread tasks run but background threads
        // get no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the screen that the activity starts and returns its intent. */
    protected static Intent waitForNext(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek left the intent in place and get removes it, so a later wait sees only newer
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fills phone and password on the login screen, taps login and returns the screen it opens. */
    protected static Intent login(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.id_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.id_login_pw)).setText(pwd);
        login.findViewById(R.id.id_login).performClick();
        return waitForNext(login);
    }

    protected static Intent login(String phone, String pwd) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, pwd);
    }

    /** Connects the app to a massager stand-in's device and lets the handshake run. */
    protected static void connect(BluetoothDevice device) {
        BleUtils.getInstance().initScanRule();
        BleUtils.getInstance().setIsFactory(false);
        // No callback is passed; callers check the outcome on the device or the screens.
        BleUtils.getInstance().connectDevice(new BleDevice(device, -50), null);
        // 7 s of clock covers the handshake. BleUtilsTest sees the first frame and the battery
        // within this span.
        run(7000);
    }
}
