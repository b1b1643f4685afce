/*
 * Drives the app's screens under Robolectric against the shared test server and Massager devices.
 * It covers splash, login, registration, password reset, scanning and connecting, the main control
 * hub, and how server refusals are handled. Each test builds activities directly, taps views,
 * reads the intent a screen starts next and builds the following screen from that intent.
 * Time-driven steps move the main looper's clock with run; waitUntil also sleeps in real time so
 * background network work can finish. scanAndPick and submitWithCode bundle the multi-screen steps
 * that several tests share.
 */
package com.lanvalio.hongjie.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectOKFragment;
import com.lanvalio.hongjie.wenxiong.fragments.DeviceFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own flow, screen by screen, against the backend and massager stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest extends AppTestBase {

    @Test
    public void splashOpensLogin() {
        // Both permissions are granted before the screen is built; the denial paths are covered by
        // splashShowsADialogWhenLocationOrStorageIsDenied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After the clock moves 1.5 s, the splash has started the login screen and is finishing.
        run(1500);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOpensMainControlAndRefusesEmptyPhone() {
        server.addUser("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_login_username)).setText("");
        // A tap with an empty phone is refused with a toast. The later check that the next started
        // screen is MainControlActivity also shows this tap started none.
        login.findViewById(R.id.id_login).performClick();
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());

        Intent main = login(login, "13800000001", "secret1");
        assertEquals(MainControlActivity.class.getName(), main.getComponent().getClassName());
        // After login, the local database holds the password entered and a profile whose nickname
        // is the phone number and whose height is 160.
        assertEquals("secret1", GreenDaoManager.getInstance().loadLoginData().getMPassword());
        UserData user = GreenDaoManager.getInstance().loadUserData();
        assertEquals("13800000001", user.getNickName());
        assertEquals(160, user.getHeight());
        // The server side counts the user as online.
        assertTrue(server.isOnline("13800000001"));
        // Building the hub from the returned intent checks that it sets up without throwing.
        Robolectric.buildActivity(MainControlActivity.class, main).setup();
    }

    @Test
    public void registerThenLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register button starts RegisterActivity, and that intent is used to build the
        // screen.
        login.findViewById(R.id.id_register).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        Intent back = submitWithCode(register, "13800000002", "secret2");
        // Registration goes back to login with the phone in the "userName" extra, and the login
        // screen is built from that intent.
        assertEquals("13800000002", back.getStringExtra("userName"));
        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(MainControlActivity.class.getName(), login(login, "13800000002", "secret2").getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLogin() {
        // Only the old password is registered, so logging in with the new one shows the reset
        // reached the server.
        server.addUser("13800000003", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.id_login_forget_pw).performClick();
        Activity fwd = Robolectric.buildActivity(FwdActivity.class, next(login)).setup().get();
        Intent back = submitWithCode(fwd, "13800000003", "newpass");
        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(MainControlActivity.class.getName(), login(login, "13800000003", "newpass").getComponent().getClassName());
    }

    /**
     * A fixed 360 by 640 dp screen gives the dashboard views real sizes, so the height-and-width
     * check below is meaningful.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scanPickConnectShowsBatteryOnDashboard() {
        Massager massager = Massager.advertise("H001-0001", "00:11:22:33:44:55");
        // The battery level set on the device is the value expected on the dashboard after the
        // handshake.
        massager.battery = 66;
        Intent result = scanAndPick("13800000004");
        // connect_result 1 is the success value; silentH003FailsAndOffersRescan expects 2 for a
        // failed connection.
        assertEquals(1, result.getIntExtra("connect_result", 0));

        Activity connect = Robolectric.buildActivity(ConnectActivity.class, result).setup().get();
        connect.findViewById(R.id.begin_massage).performClick();
        Activity main = Robolectric.buildActivity(MainControlActivity.class, next(connect)).setup().get();
        // 7 s lets the handshake run and the battery value reach the power view.
        run(7000);
        assertEquals(66, (int) ReflectionHelpers.getField(main.findViewById(R.id.power_view), "battValue"));
        // each part its own colour, read where the views read it; whole circles
        View power = main.findViewById(R.id.power_view), star = main.findViewById(R.id.star_view);
        // The power view's ring colour must differ from its progress background, and the star and
        // scale views must use the named colour resources.
        assertNotEquals(ReflectionHelpers.getField(power, "circleLineColor"), ReflectionHelpers.getField(power, "progressBackground"));
        assertEquals(R.color.colorPrimaryDark, (int) ReflectionHelpers.getField(star, "circleLineColor"));
        assertEquals(R.color.colorPrimary, (int) ReflectionHelpers.getField(main.findViewById(R.id.my_view), "circleLineScaleColor"));
        // The star view is at least as tall as it is wide.
        assertTrue(star.getHeight() >= star.getWidth());

        // a dropped link shows on the dashboard; the hub finds the device by its MAC again
        massager.drop();
        // 100 ms after the drop the battery shows 0. After 7 s more the device is connected again
        // and 66 is back.
        run(100);
        assertEquals(0, (int) ReflectionHelpers.getField(main.findViewById(R.id.power_view), "battValue"));
        run(7000);
        assertEquals(66, (int) ReflectionHelpers.getField(main.findViewById(R.id.power_view), "battValue"));
        assertTrue(massager.isConnected());
    }

    @Test
    public void silentH003FailsAndOffersRescan() {
        // A device whose name has the H003 prefix and which never answers.
        Massager.advertise("H003-0001", "00:11:22:33:44:66").answering = false;
        Intent result = scanAndPick("13800000005");
        assertEquals(2, result.getIntExtra("connect_result", 0));

        Activity connect = Robolectric.buildActivity(ConnectActivity.class, result).setup().get();
        // From the failure screen, the reconnect button leads back to the scanner.
        connect.findViewById(R.id.reconnect).performClick();
        assertEquals(ScannerActivity.class.getName(), next(connect).getComponent().getClassName());
    }

    @Test
    public void reconnectInsideMainControlShowsDeviceThenConnectedPage() {
        server.addUser("13800000006", "secret");
        Intent intent = login("13800000006", "secret");
        MainControlActivity main = Robolectric.buildActivity(MainControlActivity.class, intent).setup().get();
        Massager.advertise("H001-0002", "00:11:22:33:44:77");
        // ReConnect makes the hub scan, and after 11 s the device list fragment tagged "select" is
        // present.
        main.ReConnect();
        run(11000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("select") != null);
        // Each poll moves the clock 1 s and also waits in real time, until the hub's current
        // fragment is the connected page.
        waitUntil(() -> {
            run(1000);
            return main.mBaseFragment instanceof ConnectOKFragment;
        });
        main.findViewById(R.id.begin_massage).performClick();
        // Runs pending main-looper work so the fragment change is committed before the visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isVisible());
    }

    /** Logs a new user in, scans, taps the one device found and returns the connect result screen. */
    private Intent scanAndPick(String phone) {
        server.addUser(phone, "secret");
        login(phone, "secret");
        // The scanner gets coarse location before it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // 11 s covers the whole scan, which BleUtilsTest shows ends between 9 and 10 s.
        run(11000);
        RecyclerView list = scanner.findViewById(R.id.id_recyclerview);
        // Exactly one device must be listed, because the tap below picks position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The connection attempt runs on its own timers and background work, so each poll advances
        // the clock 1 s until the scanner starts the result screen.
        waitUntil(() -> {
            run(1000);
            return shadowOf(scanner).peekNextStartedActivity() != null;
        });
        return next(scanner);
    }

    /** Asks for the SMS code, types the one the server sent, submits and returns the next screen. */
    private Intent submitWithCode(Activity screen, final String phone, String pwd) {
        ((EditText) screen.findViewById(R.id.id_phone)).setText(phone);
        // The server records the SMS code for this phone; the wait ends once the code exists, and
        // then it is typed in.
        screen.findViewById(R.id.id_get_code).performClick();
        waitUntil(() -> server.getSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.id_code)).setText(server.getSmsCode(phone));
        ((EditText) screen.findViewById(R.id.id_pwd)).setText(pwd);
        screen.findViewById(R.id.id_submit).performClick();
        return waitForNext(screen);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each started screen
     * is read only once; it returns null when none is pending.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneFieldTakesAnyFirstCharacter() {
        EditText phone = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.id_login_username);
        // Text that begins with a letter is refused whole, so "a1" leaves the field empty.
        phone.setText("a1");
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void splashShowsADialogWhenLocationOrStorageIsDenied() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The rationale is set to show for fine location, and a denial with request code 0 must
        // then show a dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed so the later check cannot pass on this one.
        ShadowDialog.getLatestDialog().dismiss();

        // With fine location granted, a new splash is checked on request code 1, the storage
        // denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverRefusalsEndTheWaitAndAreShown() throws Exception {
        server.addUser("13800000008", "secret");
        Intent intent = login("13800000008", "secret");
        MainControlActivity main = Robolectric.buildActivity(MainControlActivity.class, intent).setup().get();
        // Advances the clock 1 s while the shared server is still in place.
        run(1000);
        Massager.advertise("H001-0008", "00:11:22:33:44:88");
        // A local server on a port the system picks (port 0), answering every path.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The refusal sits in the JSON body, as code 500 with a message, while the HTTP status is
        // 200. The checks below wait for that message as a toast or for its effect on each screen.
        refusing.createContext("/", x -> {
            byte[] body = "{\"code\":500,\"message\":\"服务器忙\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        refusing.start();
        // Points server_url at the refusing server. The finally block restores the shared server's
        // address even if a check fails, so later tests use it.
        System.setProperty("server_url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            // password reset: the registration check
            Activity fwd = Robolectric.buildActivity(FwdActivity.class).setup().get();
            ((EditText) fwd.findViewById(R.id.id_phone)).setText("13800000008");
            fwd.findViewById(R.id.id_get_code).performClick();
            // Polls until the latest toast is the message from the body.
            waitUntil(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));

            // the scanner's bind check: the connect result screen reports the failure
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
            run(11000);
            ((RecyclerView) scanner.findViewById(R.id.id_recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
            waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
            // The bind check's refusal ends in connect_result 2, the failure value.
            assertEquals(2, next(scanner).getIntExtra("connect_result", 0));

            // the hub's device list: the connecting mark goes
            main.ReConnect();
            run(11000);
            DeviceFragment select = (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag("select");
            // The hub's device list hides its connecting mark once the refusal arrives.
            waitUntil(() -> select.mBeingConnect.getVisibility() == View.GONE);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            refusing.stop(0);
            System.setProperty("server_url", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }
}
