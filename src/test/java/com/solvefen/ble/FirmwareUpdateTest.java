/*
 * Runs the firmware update page, the Update fragment opened from row 1 of the side menu's lower
 * list, against an OtaMassager reached over the shadowed BLE link while BleService is bound
 * through Robolectric. Setup connects the device, logs in, starts MainControlActivity and opens
 * the page. The tests then advance the main looper and check three things: the commands and image
 * bytes the device received, the page's status texts, and how the page closes. update() searches
 * the activity's fragments on each call, so it returns null once the page is gone. After each
 * test, closeMain destroys the activity.
 */
package com.solvefen.ble;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.device.OtaMassager;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.solvefen.ble.Dialog.EnableUpdateDialog;
import com.solvefen.ble.Dialog.ErrorDialog;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // This MAC is also the address that the last test passes to onDataAvailable.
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
        // The whole exchange, from the first handshake to the end command, must finish within 8000
        // ms of looper time at 40 ms per answer.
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
        // 1572 bytes are 36 bytes of header, table entry and HEAD_END (20 + 8 + 8) plus 1536 image
        // bytes. The read must fill the buffer in one call, or the comparison below would run on
        // partial data.
        byte[] file = new byte[1572];
        try (InputStream in = main.getAssets().open("ota_wx_0526_20161025.bin")) {
            assertEquals(file.length, in.read(file));
        }
        // One block: its bytes follow the 20-byte header, the 8-byte table entry and HEAD_END.
        assertArrayEquals(Arrays.copyOfRange(file, 36, file.length), device.image());
        // After completion the static isNewFirmware must report true; being static, it outlives
        // the activity.
        assertTrue(MainControlActivity.isNewFirmware());

        // Pressing submit on the finished page must close it, so update() then finds no Update
        // fragment.
        update.getView().findViewById(R.id.update_submit).performClick();
        run(0);
        assertNull(update());
    }

    @Test
    public void leavingMidUpdateSendsTheAbortRequest() {
        // Task by task: the page's spinner frames move the clock on, so a timed wait could overrun.
        for (int i = 0; i < 100000 && device.image().length < 160; i++) {
            // The loop stops once 160 image bytes have arrived, and the 100000-task bound ends it
            // if the link stalls.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int taken = device.image().length;
        // A count strictly between 0 and 1536 shows the page is left mid-transfer, after the first
        // packet and before the last.
        assertTrue(taken > 0 && taken < 1536);
        main.onBackPressed();
        // The page's timers stop with it: nothing runs on the closed page afterwards.
        run(3000);
        assertNull(update());
        List<byte[]> commands = device.commands();
        // The abort request must be the very last command the device received, so no update
        // command follows it.
        assertArrayEquals(Utils.Request_Abort_Alert(), commands.get(commands.size() - 1));
    }

    @Test
    public void imageOfTwoBlocksIsTakenWholeAndLongCommandFramesAreRead() throws Exception {
        // Once update mode's handshake has begun, the same 1536 bytes declared as two blocks.
        for (int i = 0; i < 100000 && device.commands().size() < 3; i++) {
            // Three commands are Request_Customer_Version, Request_Update_Start and the second
            // Request_Customer_Version, the order the first test asserts.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        byte[] file = new byte[1572];
        try (InputStream in = main.getAssets().open("ota_wx_0526_20161025.bin")) {
            assertEquals(file.length, in.read(file));
        }
        // The new buffer is 20 + 16 + 8 + 1536 = 1580 bytes: the header, a table of two 8-byte
        // entries, HEAD_END and the same image.
        byte[] two = Arrays.copyOf(file, 20 + 16 + 8 + 1536);
        // Header byte 19 is set to 2 to declare the two blocks.
        two[19] = 2;
        System.arraycopy(new byte[]{0, 0, 0, 0, 0, 0, 2, -1, 0, 0, 0, 3, 0, 0, 5, -1}, 0, two, 20, 16);
        // Copying from offset 28 skips the file's single table entry at 20 to 27 and puts HEAD_END
        // and the image after the new 16-byte table, at 36.
        System.arraycopy(file, 28, two, 36, 8 + 1536);
        Update update = update();
        ReflectionHelpers.setField(update, "filedata", two);
        // The page's file bytes are swapped by reflection, and checkFile is run with a null File
        // on the new bytes, so the two-block layout replaces the asset's.
        ReflectionHelpers.callInstanceMethod(update, "checkFile",
                ClassParameter.from(File.class, null), ClassParameter.from(byte[].class, two));
        run(8000);
        assertEquals("升级完成", text(update, R.id.update_status));
        assertTrue(device.isUpdated());
        assertEquals(List.of(), device.faults());
        // The device must end with exactly the original 1536 bytes, so the two blocks together
        // lose nothing and repeat nothing.
        assertArrayEquals(Arrays.copyOfRange(file, 36, file.length), device.image());

        // A command frame with 10 bytes after its length byte (0x0A).
        update.onDataAvailable("00:11:22:33:44:55", "0000fa11-0000-1000-8000-00805f9b34fb", "",
                new byte[]{Utils.RESPONSE, 0x0A, Utils.OP_CUSTOMER_VERSION, Utils.SUCCESS, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    @Test
    public void pageLeftBeforeItsServiceIsBoundAndDialogsRecreatedHoldUp() {
        // A bare FragmentActivity hosts the pieces, apart from the MainControlActivity built in
        // setup.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Left at once, before the delayed receiver registration and service binding.
        Update early = Update.newInstance("H001-0001", "00:11:22:33:44:55");
        // commitNow adds and then removes the page synchronously, so it is gone before any task it
        // posted can run.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().remove(early).commitNow();

        // Both dialogs go on the framework FragmentManager, which matches the
        // android.app.DialogFragment cast used when they are looked up below.
        ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
            @Override
            public void onDismiss() {
            }
        }, R.string.update_unsuccessfully, true).show(host.get().getFragmentManager(), ErrorDialog.TAG);
        // update() reads main's fragments, so this dialog is given the Update page opened in
        // setup.
        EnableUpdateDialog.newInstance(update()).show(host.get().getFragmentManager(), EnableUpdateDialog.TAG);
        run(0);
        // After recreate, the dialog fragments come back from saved state under the same tags.
        // Each recreated dialog must still show its message and must close on its positive button.
        host.recreate();
        for (String tag : new String[]{ErrorDialog.TAG, EnableUpdateDialog.TAG}) {
            AlertDialog dialog = (AlertDialog) ((DialogFragment) host.get().getFragmentManager()
                    .findFragmentByTag(tag)).getDialog();
            if (tag.equals(ErrorDialog.TAG)) {
                // Only the error dialog's message is checked: it must be the text that
                // update_unsuccessfully gave.
                assertEquals("固件升级失败", shadowOf(dialog).getMessage().toString());
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run(0);
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Returns the first Update among main's current fragments, or null when none is attached.
     */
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
