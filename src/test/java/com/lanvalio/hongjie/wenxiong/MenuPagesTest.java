/*
 * Drives each side-menu page of MainControlActivity after a real login, and checks both sides of
 * each action. On the server side it reads the user map, bound devices, advice, version and online
 * state; locally it reads the GreenDao records, ShareUtil values and started intents. Each test
 * calls login, then startMain, then menu, in that order: login stores the intent that startMain
 * needs, and menu needs the activity that startMain builds. Server state is shared between tests,
 * so each test uses its own phone number. Helpers build fresh views or activities and click them
 * directly.
 */
package com.lanvalio.hongjie.wenxiong;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.conf.Constants;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.activity.NickNameActivity;
import com.lanvalio.hongjie.wenxiong.activity.RespondActivity;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.fragments.ConnectOKFragment;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu's pages, each reached through the menu of the main screen after a login, against
 * the backend and massager stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends AppTestBase {
    /**
     * The server-side record of the user that login created; tests read fields such as emotion,
     * nickname and avatar from it to see what the page sent.
     */
    private Map<String, Object> user;
    /**
     * Set by startMain; every helper that finds views or dialogs works on this activity.
     */
    private MainControlActivity main;

    @Test
    public void profileAndAvatarGoToServerAndDatabase() {
        open("13900000001", FragmentTag.my_material);
        main.findViewById(R.id.rl_marriage).performClick();
        // The marriage row opens a list dialog; position 2 is asserted below to be stored as
        // emotion 3, both on the server (a Long in the map) and in the local user record.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 2, 2);
        waitUntil(() -> "单身".equals(text(R.id.tv_marital)));
        assertEquals(3L, user.get("emotion"));
        assertEquals(3, GreenDaoManager.getInstance().loadUserData().getEmotion());

        main.findViewById(R.id.change_nikename).performClick();
        // The nickname screen is started for a result and receives the current name; for a new
        // user that is the phone number.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("13900000001", request.getStringExtra("nickname"));
        // An empty name gives no result code 101, so rename returns null, and the screen refuses
        // it with a toast.
        assertNull(rename(request, ""));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Result code 101 is the one rename treats as a save; the result is fed back to the main
        // screen.
        shadowOf(main).receiveResult(request, 101, rename(request, "小美"));
        waitUntil(() -> "小美".equals(text(R.id.user_name)));
        assertEquals("小美", user.get("nickname"));

        main.findViewById(R.id.rl_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abroad_takephoto).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The camera returns a 1600×1200 bitmap in the "data" extra, as a capture without an
        // output file does.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The stored photo path changes to a file with "compress_" in its name once the picture
        // has been compressed.
        waitUntil(() -> ShareUtil.getPhotoPath(main).contains("compress_"));
        assertTrue(new File(ShareUtil.getPhotoPath(main)).exists());
        // The avatar value on the server and the one in the local user record must match after the
        // upload.
        assertEquals(user.get("avatar"), GreenDaoManager.getInstance().loadUserData().getAvatar());
    }

    @Test
    public void targetFromTheRulerBecomesTheDailyTarget() {
        open("13900000003", FragmentTag.goal_settings);
        View ruler = main.findViewById(R.id.id_main_horizontalScale);
        // A drag of 100000 px, far beyond the scale, leaves a value that the done button refuses
        // with the toast checked next.
        drag(ruler, 100000);
        main.findViewById(R.id.target_done).performClick();
        assertEquals("没有目标,怎能更美", ShadowToast.getTextOfLatestToast());

        // Dragging left by 30 × 10 dp in pixels (300 px at density 1) must give a target of 30, so
        // the test relies on 10 dp of ruler per unit.
        drag(ruler, -30 * 10 * ruler.getResources().getDisplayMetrics().density);
        main.findViewById(R.id.target_done).performClick();
        run(100);
        assertEquals(30, MyApplication.getTargetTime(main).getTime());
        // Saving the target returns to the fragment tagged "main".
        assertTrue(fragment("main").isVisible());
    }

    @Test
    public void boundDevicesDeleteAndRename() {
        login("13900000004");
        bind("A1B2C3D4E5F1");
        bind("A1B2C3D4E5F2");
        startMain();
        // Main loads the bound devices from the server into the local database; both must arrive
        // before the page opens.
        waitUntil(() -> GreenDaoManager.getInstance().loadBindDevice().size() == 2);
        ShareUtil.updateConnectStatus(main, true);
        // The connected MAC is the colon form of the first bound device, so cell 1 stands for the
        // connected device.
        ShareUtil.SaveMac(main, "A1:B2:C3:D4:E5:F1");
        menu(FragmentTag.bound_pro);
        GridView grid = main.findViewById(R.id.gv_relevance);
        // Three cells: position 0 holds no device (see the last test), and positions 1 and 2 hold
        // the two bound devices.
        assertEquals(3, grid.getAdapter().getCount());
        View shown = grid.getChildAt(1);
        // In the laid-out cell the edit button sits wholly below the delete button.
        assertTrue(shown.findViewById(R.id.edit).getTop() >= shown.findViewById(R.id.delete).getBottom());

        // Deleting the connected device is refused with a toast and no dialog.
        cell(grid, 1).findViewById(R.id.delete).performClick();
        assertEquals(main.getString(R.string.connected_no_bond), ShadowToast.getTextOfLatestToast());
        // Deleting the other device asks for confirmation; the positive button removes it from the
        // server, the grid and the local database.
        cell(grid, 2).findViewById(R.id.delete).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, GreenDaoManager.getInstance().loadBindDevice().size());

        // After the delete, cell 1 is the remaining device; its new name must reach the local
        // record and the rebuilt cell.
        cell(grid, 1).findViewById(R.id.edit).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, 101, rename(request, "卧室"));
        waitUntil(() -> "卧室".equals(GreenDaoManager.getInstance().loadBindDevice().get(0).getNickName()));
        assertEquals("卧室", ((TextView) cell(grid, 1).findViewById(R.id.pro_name)).getText().toString());

        // a device bound while the app runs (as a massage start does) is listed when the page opens again
        main.mActivityPresenter.bindDevice(Massager.advertise("H001-0001", "A1:B2:C3:D4:E5:F3").device);
        // The presenter's bind adds the third device to the local list, which the test waits for
        // before reopening the page.
        waitUntil(() -> GreenDaoManager.getInstance().loadBindDevice().size() == 2);
        menu(FragmentTag.bound_pro);
        assertEquals(3, ((GridView) main.findViewById(R.id.gv_relevance)).getAdapter().getCount());
    }

    @Test
    public void deviceDetailsShowsBatteryAndSwitchesDevice() {
        login("13900000005");
        Massager massager = Massager.advertise("H001-0001", "00:11:22:33:44:71");
        massager.battery = 77;
        connect(massager.device);
        startMain();
        // as the scanner saves it on success
        ShareUtil.updateConnectStatus(main, true);
        menu(FragmentTag.DEVICE_DETAIL);
        // The shown name is the model prefix plus the last three MAC bytes without colons: 44:71
        // at the end of 00:11:22:33:44:71 gives H001-334471.
        assertEquals("设备名称：H001-334471", text(R.id.id_device_name));
        assertTrue(text(R.id.id_device_battery).startsWith("77"));

        // A second device is advertised before the switch, so the scan that follows can list it.
        Massager.advertise("H001-0001", "00:11:22:33:44:73");
        main.findViewById(R.id.id_device_switch).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // Switching clears the stored battery level, drops the link and clears the saved connect
        // state before any new scan.
        assertEquals(0, SPUtils.getInstance().getInt("battery"));
        assertFalse(massager.isConnected());
        assertFalse(ShareUtil.getConnectState(main));
        // Lets the scan run its full time on the test clock before the list is read.
        run(11000);
        ((RecyclerView) main.findViewById(R.id.recycleview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Each poll advances the clock by one second, so the connection steps can finish.
        waitUntil(() -> {
            run(1000);
            return main.mBaseFragment instanceof ConnectOKFragment;
        });
        menu(FragmentTag.DEVICE_DETAIL);
        assertEquals("设备名称：H001-334473", text(R.id.id_device_name));
    }

    @Test
    public void sleepSendsTheSleepFrameAfterTheConfirm() {
        login("13900000006");
        Massager massager = Massager.advertise("H001-0001", "00:11:22:33:44:72");
        connect(massager.device);
        startMain();
        menu(FragmentTag.pro_sleep);
        // The frame count before the tap, so that exactly one new frame can be checked.
        int before = massager.frames().size();
        main.findViewById(R.id.tv_sleep).performClick();
        // The negative button is the one that confirms the sleep here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(500);
        byte[] frame = massager.frames().get(massager.frames().size() - 1);
        assertEquals(before + 1, massager.frames().size());
        // Bit 0x04 of byte 3 (the control word) is the sleep flag. It is set in the frame sent,
        // but cleared again in Command's current data, so sleep goes out as a single request.
        assertEquals(0x04, frame[3] & 0x04);
        assertEquals(0, Command.getInstance().getData()[3] & 0x04);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sleep).getVisibility());
    }

    @Test
    public void aboutShowsVersionTeamAndPrivacyPages() {
        open("13900000007", FragmentTag.about_moli);
        assertEquals("默菲 v1.0", text(R.id.version));
        main.findViewById(R.id.our_team).performClick();
        // Lets the page transition run before its WebView is looked up.
        run(100);
        assertEquals("file:///android_asset/about_honji.html",
                shadowOf((WebView) main.findViewById(R.id.id_af_webView)).getLastLoadedUrl());
        main.findViewById(R.id.our_privacy).performClick();
        run(100);
        assertEquals("file:///android_asset/private.html",
                shadowOf((WebView) main.findViewById(R.id.id_pf_webView_private)).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusesEmptyTextAndReachesServer() {
        open("13900000008", FragmentTag.idea_feedback);
        // The feedback screen is built from the intent that the menu entry started.
        RespondActivity respond = Robolectric.buildActivity(RespondActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        respond.findViewById(R.id.tv_advice_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = respond.findViewById(R.id.rv_advice_img);
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        // Position 0 is the add-image tile; it starts the image picker for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(respond).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/1");
        // The content URI is backed by a real 40×40 PNG, so the screen can open and decode the
        // picked image.
        shadowOf(respond.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(respond).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // Two items: the picked image and the add tile.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) respond.findViewById(R.id.et_advice)).setText("希望增加定时功能");
        respond.findViewById(R.id.tv_advice_submit).performClick();
        waitUntil(respond::isFinishing);
        // The server keeps each piece of advice as "phone: text"; the newest entry is the last
        // one.
        assertEquals("13900000008: 希望增加定时功能", server.getAdvice().get(server.getAdvice().size() - 1));
    }

    @Test
    public void newerServerVersionOffersTheMarket() {
        // The server version is shared with the other tests, so the finally block puts it back to
        // 1 even when an assertion fails.
        server.setVersion(2);
        try {
            login("13900000009");
            startMain();
            // Main checks the version on start; a newer one shows an AlertDialog, whose positive
            // button opens the market page for the app's package.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            button(DialogInterface.BUTTON_POSITIVE);
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals("market://details?id=com.lanvalio.hongjie", market.getDataString());
        } finally {
            server.setVersion(1);
        }
    }

    @Test
    public void logoutWipesDataAndReturnsToLogin() {
        open("13900000010", FragmentTag.exchange_account);
        // The login of this user must be online on the server before the logout, so the later
        // check shows a real change.
        assertTrue(server.isOnline("13900000010"));
        button(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the server marks the user offline, the local user data is cleared, and
        // LoginActivity is started.
        waitUntil(() -> !server.isOnline("13900000010"));
        assertNull(GreenDaoManager.getInstance().loadUserData());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs a new user in, opens the main screen and picks the menu entry. */
    private void open(String phone, FragmentTag tag) {
        login(phone);
        startMain();
        menu(tag);
    }

    /**
     * The intent that login(phone, password) returns for the main screen; startMain builds the
     * activity with it, so login must run first.
     */
    private Intent mainIntent;

    private void login(String phone) {
        user = server.addUser(phone, "secret");
        // Every user gets the same password; the phone number alone keeps the users apart on the
        // shared server.
        mainIntent = login(phone, "secret");
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainControlActivity.class, mainIntent).setup().get();
        // Lets the work that the activity posts during setup run before tests use it.
        run(100);
    }

    /**
     * Constants.MenuItem.TAGS is split across two lists, with the last four entries in the second.
     * With 10 tags, for example, first is 6, and tag index 7 goes to list 2 at position 1.
     */
    private void menu(FragmentTag tag) {
        List<FragmentTag> tags = Arrays.asList(Constants.MenuItem.TAGS);
        int index = tags.indexOf(tag);
        int first = tags.size() - 4;
        ListView list = main.findViewById(index < first ? R.id.id_main_menu_list_1 : R.id.id_main_menu_list_2);
        int position = index < first ? index : index - first;
        // The clicked view is built fresh from the adapter, so the click does not depend on the
        // list having been laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        run(100);
    }

    private void bind(String mac) {
        // A one-element array, so the anonymous callback can set a flag that the waiting lambda
        // reads.
        final boolean[] done = {false};
        MyHttp.bindDevice(mac, "H001", new MyHttpCallback() {
            @Override
            public void onSuccess(String body) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Types a name into the nickname screen opened with this request and returns its result. */
    private static Intent rename(Intent request, String name) {
        // The nickname screen is built with the same request intent that main started, so it sees
        // the same extras.
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, request).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname)).setText(name);
        nick.findViewById(R.id.tv_nickname_save).performClick();
        // Any result code other than 101 counts as no save and gives null.
        return shadowOf(nick).getResultCode() == 101 ? shadowOf(nick).getResultIntent() : null;
    }

    /** Drags a finger dx pixels to the right (negative: to the left). */
    private static void drag(View view, float dx) {
        // All three events share one timestamp, so the view sees the move with no elapsed time.
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, 10, 0));
    }

    private static View cell(GridView grid, int position) {
        // Builds a new cell view from the adapter instead of taking a laid-out child, so it
        // reflects the adapter's current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the work started by the button, such as network answers and page changes, begin
        // before the caller checks the result.
        run(100);
    }

    private Fragment fragment(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void boundDeviceGridScrollsBackToItsAddTile() {
        login("13900000011");
        // Binds 40 devices with MACs A1B2C3D4E610 to A1B2C3D4E649, enough for the grid to need
        // scrolling.
        for (int i = 10; i < 50; i++) bind("A1B2C3D4E6" + i);
        startMain();
        waitUntil(() -> GreenDaoManager.getInstance().loadBindDevice().size() == 40);
        menu(FragmentTag.bound_pro);
        GridView grid = main.findViewById(R.id.gv_relevance);
        // Item 0 is the add tile and has no data; device i in the database is item i + 1, so the
        // last of 40 is item 40.
        assertNull(grid.getItemAtPosition(0));
        assertEquals(GreenDaoManager.getInstance().loadBindDevice().get(39).getDeviceMAC(), ((BindDeviceData) grid.getItemAtPosition(40)).getDeviceMAC());
        // Scrolls one screen down and back, so cells are recycled on the way.
        grid.scrollListBy(grid.getHeight());
        run(100);
        grid.scrollListBy(-grid.getHeight());
        run(100);
        // After scrolling back, the first child must again be a view without pro_no; the test
        // takes that view as the add tile.
        assertNull(grid.getChildAt(0).findViewById(R.id.pro_no));
    }
}
