package com.solvefen.ble;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.device.OtaMassager;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.solvefen.ble.fregments.Update;
import com.solvefen.ble.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update opened from the side menu, against the massager stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends AppTestBase {

    private OtaMassager device;
    private ActivityController<MainControlActivity> controller;
    private MainControlActivity main;

    @Before
    public void connectAndOpenUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's part: binding BleService hands over the running service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        device = new OtaMassager("H001-0001", "00:11:22:33:44:55");
        // A slower but ordinary link: the update outlasts the 2 s after each service discovery.
        device.answerMillis = 40;
        device.advertise();
        connect(device.device);
        server.addUser("13800000009", "secret9");
        controller = Robolectric.buildActivity(MainControlActivity.class, login("13800000009", "secret9")).setup();
        main = controller.get();
        ((ListView) main.findViewById(com.lanvalio.hongjie.R.id.id_main_menu_list_2)).performItemClick(null, 1, 1);
        run(0);
    }

    /** The screen leaves EventBus, where it would answer the next test's link drops. */
    @After
    public void closeMain() {
        controller.destroy();
    }

    @Test
    public void updateRunsToTheEndWithEveryPacketInOrder() throws Exception {
        run(8000);
        Update update = update();
        assertEquals("升级完成", text(update, R.id.update_status));
        assertEquals("当前固件版本：0.5.26", text(update, R.id.update_hint));
        assertTrue(device.isUpdated());
        assertEquals(List.of(), device.faults());
        // One handshake, then the one block: no timer starts the handshake again mid-update.
        assertArrayEquals(new byte[][]{Utils.Request_Customer_Version(), Utils.Request_Update_Start(),
                Utils.Request_Customer_Version(), Utils.Request_Product_Version(), Utils.Request_Firmware_Version(),
                Utils.Update_Procedure_Start(), Utils.Update_Procedure_Finish(), Utils.Update_Procedure_End()},
                device.commands().toArray());
        byte[] file = new byte[1572];
        try (InputStream in = main.getAssets().open("ota_wx_0526_20161025.bin")) {
            assertEquals(file.length, in.read(file));
        }
        // One block: its bytes follow the 20-byte header, the 8-byte table entry and HEAD_END.
        assertArrayEquals(Arrays.copyOfRange(file, 36, file.length), device.image());
        assertTrue(MainControlActivity.isNewFirmware());

        update.getView().findViewById(R.id.update_submit).performClick();
        run(0);
        assertNull(update());
    }

    @Test
    public void leavingMidUpdateSendsTheAbortRequest() {
        // Task by task: the page's spinner frames move the clock on, so a timed wait could overrun.
        for (int i = 0; i < 100000 && device.image().length < 160; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int taken = device.image().length;
        assertTrue(taken > 0 && taken < 1536);
        main.onBackPressed();
        // The page's timers stop with it: nothing runs on the closed page afterwards.
        run(3000);
        assertNull(update());
        List<byte[]> commands = device.commands();
        assertArrayEquals(Utils.Request_Abort_Alert(), commands.get(commands.size() - 1));
    }

    private Update update() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Update) return (Update) f;
        }
        return null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
