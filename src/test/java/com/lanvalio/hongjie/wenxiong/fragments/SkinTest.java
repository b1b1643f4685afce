/*
 * Drives the skin measurement and skin history pages of MainControlActivity under Robolectric,
 * with Massager answering over the shadowed BLE link and a test server holding the accounts.
 * Before each test, logIn signs in a new user through the splash and login screens. Each test then
 * builds the hub itself, opens a page by tapping a row of the side menu's upper list, and reads
 * label texts from that page's fragment, found by its tag. The first test checks a live
 * measurement and its local record. The second uploads two records and checks the chart and what a
 * tap on it selects.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.activitys.SplashActivity;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Skin test against the massager stand-in, and the skin score chart of the stored records. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest extends AppTestBase {
    /** The server outlives a test: each test has a user of its own. */
    private static int users;
    /**
     * Each test body must assign this before it ends, because tearDown destroys it and JUnit gives
     * every test a fresh instance where it starts null.
     */
    private ActivityController<MainControlActivity> hub;

    @Before
    public void logIn() {
        // users is static, so the suffix keeps rising across test instances: the first test gets
        // 13800000090 and the second 13800000091.
        String phone = "1380000009" + users++;
        server.addUser(phone, "123456");
        // The BLE link outlives a test.
        BleUtils.getInstance().disconnectDevice();
        // The permissions are granted on the shadow application before any activity starts, so
        // permission checks made during setup find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(1500);
        // getNextStartedActivity returns the intent the splash screen started, so LoginActivity is
        // built from that same intent before signing in with the user just added.
        login(Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get(), phone, "123456");
    }

    /** The hub and the link outlive the test in the BLE and bus singletons: close both. */
    @After
    public void tearDown() {
        // The hub is taken through pause, stop and destroy in that order, the way a closing
        // activity would go.
        hub.pause().stop().destroy();
        BleUtils.getInstance().disconnectDevice();
    }

    /** Taps a row of the side menu's upper list. */
    private static void openFromMenu(MainControlActivity main, int row) {
        ((ListView) main.findViewById(R.id.id_main_menu_list_1)).performItemClick(null, row, row);
        // Idling runs whatever the click posted to the main looper, so the opened page exists
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainControlActivity main, String page, int id) {
        // The id is looked up inside the named fragment's own view, so ids such as tv_skin_wet
        // that appear on both pages resolve to the page asked for.
        TextView view = main.getSupportFragmentManager().findFragmentByTag(page).getView().findViewById(id);
        return view.getText().toString();
    }

    @Test
    public void skinTestShowsBothPercentagesAndStoresTheRecord() {
        // Massager's defaults are humidity 42 and oil 25, so setting 55 and 36 shows that the
        // labels checked below come from this device.
        Massager massager = Massager.advertise("H001-0009", "00:11:22:33:44:09");
        massager.humidity = 55;
        massager.oil = 36;
        connect(massager.device);

        hub = Robolectric.buildActivity(MainControlActivity.class).setup();
        MainControlActivity main = hub.get();
        openFromMenu(main, 4);
        // After a skin request, Massager posts 0xCA after 300 ms and then 0xCE with humidity and
        // oil after 2300 ms. The loop calls run(50) between checks until the record saved from
        // that answer is in the local table.
        waitUntil(() -> {
            run(50);
            return GreenDaoManager.getInstance().loadSkinData().size() == 1;
        });
        // The skin request: base action 0x07.
        assertTrue(massager.frames().stream().anyMatch(f -> f[0] == (byte) 0xBB && f[2] == 7));
        // Each ring's label: humidity under the wet ring, oil under the oil ring.
        assertEquals("55%", text(main, "skin_detection", R.id.tv_skin_wet));
        assertEquals("36%", text(main, "skin_detection", R.id.tv_skin_oil));
        // The wet ring and the wet label share one parent, so the percentage must sit in the
        // humidity ring's group.
        assertSame(main.findViewById(R.id.wet_progressring).getParent(), main.findViewById(R.id.tv_skin_wet).getParent());
        // The ring captions are read straight from each view's private mText field by reflection.
        assertEquals("水分", ReflectionHelpers.getField(main.findViewById(R.id.wet_progressring), "mText"));
        assertEquals("油分", ReflectionHelpers.getField(main.findViewById(R.id.oil_progressring), "mText"));
        assertEquals(main.getString(R.string.skin_test_text), text(main, "skin_detection", R.id.tv_skin_testreport));
        // The single stored row keeps the device's values unchanged: wet 55, oil 36.
        SkinData stored = GreenDaoManager.getInstance().loadSkinData().get(0);
        assertEquals(55, stored.getWet());
        assertEquals(36, stored.getOil());
        // skin_count_text is a format string, filled here with 1 because exactly one record is
        // stored.
        assertEquals(String.format(main.getString(R.string.skin_count_text), 1), text(main, "skin_detection", R.id.tv_detection_count));
    }

    @Test
    public void chartShowsTheStoredRecordsAndATapShowsOne() {
        // A one-element array lets the anonymous callback raise a count that the waitUntil lambdas
        // can read, since captured locals must be effectively final.
        final int[] answered = new int[1];
        MyHttpCallback count = new MyHttpCallback() {
            @Override
            public void onSuccess(String body) {
                answered[0]++;
            }

            // Errors are ignored, so a failed upload leaves the count short of the value the next
            // wait expects.
            @Override
            public void onError(String error) {
            }
        };
        // Each upload waits for its own answer before the next is sent, so 30/10 reaches the
        // server before 50/40. The chart's second point, checked below, depends on that order.
        MyHttp.addWetAndOilData(30, 10, "", "", count);
        waitUntil(() -> answered[0] == 1);
        MyHttp.addWetAndOilData(50, 40, "", "", count);
        waitUntil(() -> answered[0] == 2);

        // The hub fetches the server's records into the local table when it starts.
        hub = Robolectric.buildActivity(MainControlActivity.class).setup();
        MainControlActivity main = hub.get();
        waitUntil(() -> GreenDaoManager.getInstance().loadSkinData().size() == 2);
        // Row 5 opens the page tagged history2, and only once both rows are local, so the chart is
        // built from both.
        openFromMenu(main, 5);

        LineChart chart = main.findViewById(R.id.skin_linechart);
        List<?> sets = chart.getData().getDataSets();
        // There are two data sets, and the first holds one point per record. Its point 1 has y 50,
        // the wet value of the second upload, so that set plots wet values in upload order.
        assertEquals(2, sets.size());
        assertEquals(2, chart.getData().getDataSetByIndex(0).getValues().size());
        assertEquals(50f, chart.getData().getDataSetByIndex(0).getValues().get(1).getY(), 0);
        // Before any tap, the labels show the count 2 and the latest record's wet value, 50%.
        assertEquals(String.format(main.getString(R.string.skin_count_text), 2), text(main, "history2", R.id.tv_detection_count));
        assertEquals("50%", text(main, "history2", R.id.tv_skin_wet));

        // The tap is a down and an up 50 ms apart at x = 1, the chart's left edge, at half its
        // height. It selects the first record, so the labels then show 30% and 10% and a count of
        // 1.
        long t = SystemClock.uptimeMillis();
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, y, 0));
        assertEquals(String.format(main.getString(R.string.skin_count_text), 1), text(main, "history2", R.id.tv_detection_count));
        assertEquals("30%", text(main, "history2", R.id.tv_skin_wet));
        assertEquals("10%", text(main, "history2", R.id.tv_skin_oil));
    }
}
