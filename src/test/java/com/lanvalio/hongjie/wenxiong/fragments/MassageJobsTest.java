/*
 * Drives the massage pages reached from the dashboard: auto program, manual, music follow, and the
 * views they use. dashboard() runs the real start path for each test, from splash through login to
 * an optional scan and connect, with a new phone and device address every time. The tests compare
 * the frames that the Massager received, as hex strings, against expected frames whose layout
 * CommandTest describes. run advances the test clock by the given milliseconds; Thread.sleep is
 * used where a page counts in real time. After each test the dashboard is torn down and the shared
 * Command is reset, so the next test starts from the default frame.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.activitys.ScannerActivity;
import com.lanvalio.hongjie.activitys.SplashActivity;
import com.lanvalio.hongjie.device.Massager;
import com.lanvalio.hongjie.host.MediaStoreStandIn;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.lanvalio.hongjie.wenxiong.adapter.MusicAdapter;
import com.lanvalio.hongjie.wenxiong.entity.BreastChirapsiaViewManager;
import com.lanvalio.hongjie.wenxiong.entity.CircleMenuParams;
import com.lanvalio.hongjie.wenxiong.entity.Command;
import com.lanvalio.hongjie.wenxiong.entity.MusicLoader;
import com.lanvalio.hongjie.wenxiong.entity.MusicPlayerCore;
import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.interfaces.IMusicPlayerManager;
import com.lanvalio.hongjie.wenxiong.service.MusicPlayService;
import com.lanvalio.hongjie.wenxiong.ui.CircleMenuLayout;
import com.lanvalio.hongjie.wenxiong.ui.MusicVisualizeView;
import com.lanvalio.hongjie.wenxiong.ui.StarBackgroundView;
import com.lanvalio.hongjie.wenxiong.utils.ConnectionInfo;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The massage screens opened from the dashboard, run against the massager stand-in: the frames it
 * received, and the refusals the screens check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanvalio.hongjie.wenxiong.fragments")
public class MassageJobsTest extends AppTestBase {
    /**
     * The default frame (action 0, control word 0x01, shock 0) that a stop sends; it equals the
     * frame the Command holds after reset.
     */
    private static final String STOP = "bb8300010082";
    /**
     * Static, so it keeps counting across the tests of this class and each dashboard gets a phone
     * and MAC not used before on the shared server.
     */
    private static int users;
    private Massager massager;
    private ActivityController<MainControlActivity> dashboard;

    @After
    public void closeDashboard() {
        dashboard.pause().stop().destroy();
        // Command is a singleton, so without this reset one test's last frame would be the next
        // test's starting state.
        Command.getInstance().reset();
    }

    @Test
    public void autoProgramCyclesTheChosenModesAndStops() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.massage_auto).performClick();
        // run(0) runs the tasks already posted without moving the clock, so the page opened by the
        // click is in place.
        run(0);
        CheckBox start = main.findViewById(R.id.id_bf_start);
        start.performClick();
        assertEquals("还没有选择振动模式", ShadowToast.getTextOfLatestToast());
        // A refused start must leave the checkbox unchecked, so the page and the button agree.
        assertFalse(start.isChecked());

        // Frames sent before the start are excluded from the checks below.
        int sent = massager.frames().size();
        main.findViewById(R.id.id_bf_shock_mode_soft).performClick();
        main.findViewById(R.id.id_bf_shock_mode_strong).performClick();
        start.performClick();
        run(4000);
        CircleMenuLayout circle = main.findViewById(R.id.id_breast_selected_item_view);
        assertEquals(R.mipmap.ic_shock_mode_5_current, shadowOf(circle.getCenterView().getBackground()).getCreatedFromResId());
        // Another 58 s, 62 s in all, so the run passes the one-minute mark before it is stopped.
        run(58000);
        start.performClick();
        run(1000);
        List<String> frames = hex(massager.frames().subList(sent, massager.frames().size()));
        // Byte 2 is the action: 0x01 for soft, then 0x04 for strong, each with checksum 0x01 or
        // 0x04 plus 0x01 + 0x82 (0x84, 0x87).
        assertEquals("bb8401010082", frames.get(0));
        assertEquals("bb8704010082", frames.get(1));
        assertEquals(STOP, frames.get(frames.size() - 1));
        // ShareUtil's stored usage value must read 2 after the stopped run.
        assertEquals(2, ShareUtil.GetStarTime(main));
    }

    @Test
    public void manualMassageSendsGearAndSideFramesAndCountsTime() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.massage_hand).performClick();
        run(0);
        int sent = massager.frames().size();
        CheckBox start = main.findViewById(R.id.manual_cb_message1);
        start.performClick();
        // The first gear frame goes out after the start, within 400 ms.
        run(400);
        main.findViewById(R.id.manual_iv_add).performClick();
        main.findViewById(R.id.manual_iv_add).performClick();
        main.findViewById(R.id.manual_iv_add).performClick();
        // The third add is refused, so only two gear steps follow the start frame.
        assertEquals("当前已经是最高档位", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.manual_iv_message2).performClick();
        run(1500);
        // The elapsed time on the page is counted in real time, so the clock of the test alone
        // does not move it.
        Thread.sleep(1100);
        run(0);
        assertTrue(((TextView) main.findViewById(R.id.manual_massage_time)).getText().toString().matches("00 : 0[1-9]"));
        // Back to the dashboard and into the manual page again: the stop still reaches the timer.
        main.onBackPressed();
        main.findViewById(R.id.massage_hand).performClick();
        run(0);
        start.performClick();
        run(400);
        // Shock levels 0xB2, 0xD0 and 0xE4 carry the high bit. Checksum of the first: 0x01 + 0xB2
        // + 0x82 = 0x135, low byte 0x35. The fourth frame clears bit 0 of the control word for the
        // side change, and the stop ends the list.
        assertEquals("[bb350001b282, bb530001d082, bb670001e482, bb660000e482, " + STOP + "]",
                hex(massager.frames().subList(sent, massager.frames().size())).toString());
        Thread.sleep(1100);
        run(0);
        // After the stop the shown time goes back to zero.
        assertEquals("00 : 00", ((TextView) main.findViewById(R.id.manual_massage_time)).getText().toString());
    }

    @Test
    public void musicFollowVibratesWhilePlayingAndPlaysThePickedTrack() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.music_follow).performClick();
        run(0);
        TextView title = main.findViewById(R.id.id_music_player_music_name);
        // The first track in the music folder seeded by the splash.
        assertEquals("tone_440", title.getText().toString());
        // the white bars need a coloured ground
        assertEquals(main.getColor(R.color.colorPrimary),
                ((ColorDrawable) main.findViewById(R.id.id_music_player_visualizer_view).getBackground()).getColor());
        int sent = massager.frames().size();
        CheckBox play = main.findViewById(R.id.id_music_player_start);
        play.performClick();
        // Playback begins only after real time has passed, so a sleep comes before the clock is
        // run.
        Thread.sleep(700);
        run(400);
        play.performClick();
        run(400);
        // Exactly two frames: action 0x06 (checksum 0x06 + 0x01 + 0x82 = 0x89) while playing, then
        // the stop.
        assertEquals("[bb8906010082, " + STOP + "]", hex(massager.frames().subList(sent, massager.frames().size())).toString());

        main.findViewById(R.id.ic_music_next).performClick();
        assertEquals("tone_660", title.getText().toString());
        // Posts the event that the music list sends when track 0 is picked; it switches the title
        // back and starts playing.
        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.music_list, 0, true));
        run(0);
        assertEquals("tone_440", title.getText().toString());
        assertTrue(play.isChecked());
    }

    @Test
    public void autoProgramRefusesToStartWithoutDeviceAndStartsOnceConnectedInTheDeviceList() throws Exception {
        // No device is scanned or connected for this dashboard.
        MainControlActivity main = dashboard(false);
        main.findViewById(R.id.massage_auto).performClick();
        run(0);
        main.findViewById(R.id.id_bf_shock_mode_soft).performClick();
        CheckBox start = main.findViewById(R.id.id_bf_start);
        start.performClick();
        assertEquals("请先连接蓝牙设备", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isChecked());

        massager = Massager.advertise("H001-0001", "00:11:22:33:44:60");
        // Starts a new scan from the main screen; the first wait covers the scan time, then each
        // poll moves the clock by one second until the connected page shows.
        main.ReConnect();
        run(11000);
        waitUntil(() -> {
            run(1000);
            return main.mBaseFragment instanceof ConnectOKFragment;
        });
        // From the connected page back into the auto program; the soft mode chosen before is still
        // selected, so start is accepted.
        main.findViewById(R.id.begin_massage).performClick();
        main.findViewById(R.id.massage_auto).performClick();
        run(0);
        start.performClick();
        assertTrue(start.isChecked());
    }

    /**
     * Starts the app at its splash (which seeds the music), logs a new user in and, when asked,
     * scans and connects the massager stand-in, then opens the dashboard.
     */
    private MainControlActivity dashboard(boolean connect) throws Exception {
        // Installs MediaStoreStandIn, through which the splash seeds the music, before the splash
        // starts.
        MediaStoreStandIn.install();
        // The folder is fixed when the loader is first used; each test has its own external storage.
        MusicLoader.musicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/musicChe";
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission that the manifest requests, so no page stops to ask.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's delay runs out on the test clock, and the splash starts the login screen.
        run(1500);
        // users starts at 0, so the first call uses phone 13700000010 and raises users to 1; the
        // MAC below then ends in :01.
        String phone = "137000000" + (10 + users++);
        server.addUser(phone, "secret0");
        Intent next = login(Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get(), phone, "secret0");
        if (connect) {
            massager = Massager.advertise("H001-0001", String.format("00:11:22:33:44:%02d", users));
            ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
            // The scanner lists devices only after its scan time; position 0 is the device just
            // advertised.
            run(11000);
            ((RecyclerView) scanner.findViewById(R.id.id_recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
            waitForNext(scanner);
        }
        dashboard = Robolectric.buildActivity(MainControlActivity.class, next).setup();
        // Lets the dashboard finish its start work, including any connect steps, on the test
        // clock.
        run(7000);
        return dashboard.get();
    }

    private static List<String> hex(List<byte[]> frames) {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) {
            StringBuilder s = new StringBuilder();
            // %02x on a negative byte prints its unsigned value, so (byte) 0xBB gives "bb" and not
            // a sign.
            for (byte b : f) s.append(String.format("%02x", b));
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void starRingScalesItsImageInAnyParentAndMusicBarsStartNoTimerUnasked() throws Exception {
        MainControlActivity main = dashboard(false);
        StarBackgroundView star = main.findViewById(R.id.star_view);
        star.setBitmapsource(R.mipmap.star_3);
        Bitmap image = ReflectionHelpers.getField(star, "bitmap");
        // The image's scale is the view width over the bitmap width.
        assertEquals((float) star.getWidth() / image.getWidth(), ReflectionHelpers.<Float>getField(star, "ratio"), 0.001f);
        star.forceLayout();
        // A new measure with the same size must rescale the image to the ring's diameter, radius ×
        // 2, over the bitmap width.
        star.measure(View.MeasureSpec.makeMeasureSpec(star.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(star.getHeight(), View.MeasureSpec.EXACTLY));
        int radius = ReflectionHelpers.getField(star, "radius");
        assertEquals(radius * 2f / image.getWidth(), ReflectionHelpers.<Float>getField(star, "ratio"), 0.001f);
        // a scroller measures its child's width UNSPECIFIED
        HorizontalScrollView scroller = new HorizontalScrollView(main);
        StarBackgroundView scrolled = new StarBackgroundView(main);
        scroller.addView(scrolled);
        scroller.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measured with an UNSPECIFIED width, the view must still take the 300 px of its scroller.
        assertEquals(300, scrolled.getMeasuredWidth());

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new MusicVisualizeView(main);
        // Threads named Timer… that did not exist before would come from the new view, which must
        // start none.
        assertTrue(Thread.getAllStackTraces().keySet().stream().allMatch(t -> before.contains(t) || !t.getName().startsWith("Timer")));
    }

    @Test
    public void musicMovesOnAtTheEndStopsOnAnUnreadableTrackAndFitsAShorterList() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.music_follow).performClick();
        run(0);
        MusicPlayerCore core = ((MusicFollowerFragment) main.mBaseFragment).mMusicPlayerManager;
        File second = new File(MusicLoader.musicPath, "tone_660.wav");
        // The second track throws on open, so moving on to it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, Uri.parse(second.getAbsolutePath())), new IOException("unreadable"));
        main.findViewById(R.id.id_music_player_start).performClick();
        // Enough clock time for the first track to end and the player to try the next one.
        run(62000);
        // the first track ended: the next one is tried, cannot be read, and the session stops
        assertEquals(1, core.getCurrMusicIndex());
        assertEquals(main.getString(R.string.music_play_error), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(core.isPlaying());
        assertEquals(STOP, hex(massager.frames()).get(massager.frames().size() - 1));
        MediaPlayer player = core.mediaPlayer;
        // MPDeinit must release the player, leaving it in the END state.
        core.MPDeinit();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // the music screen of a new start with one track left
        second.delete();
        MainControlActivity again = Robolectric.buildActivity(MainControlActivity.class, main.getIntent()).setup().get();
        again.findViewById(R.id.music_follow).performClick();
        run(0);
        assertEquals("tone_440", ((TextView) again.findViewById(R.id.id_music_player_music_name)).getText().toString());
        // A player with an empty list, in random mode, must take next and previous without
        // throwing.
        MusicPlayerCore empty = new MusicPlayerCore();
        empty.MPInit(main, new ArrayList<>(), null, new MusicAdapter(main, new ArrayList<>()), null);
        empty.setPlayMode(MusicPlayerCore.PlayMode.RANDOM);
        empty.next();
        empty.previous();

        // the player service, destroyed while it plays, stops the device with it
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
        IMusicPlayerManager bound = (IMusicPlayerManager) service.get().onBind(null);
        // The service's player is set up on the full track list and the visualizer of the second
        // dashboard.
        bound.MPInit(main, MusicLoader.getMp3Infos(main), again.findViewById(R.id.id_music_player_visualizer_view), null, null);
        int sent = massager.frames().size();
        bound.startPlay();
        service.destroy();
        Thread.sleep(700);
        run(400);
        // Destroying the service while it plays sends only the stop frame.
        assertEquals("[" + STOP + "]", hex(massager.frames().subList(sent, massager.frames().size())).toString());
    }

    @Test
    public void autoProgramCircleTakesAStraightDragAndNoDropWhileRunning() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.massage_auto).performClick();
        run(0);
        BreastChirapsiaViewManager manager = ((BreastChirapsiaFragment) main.mBaseFragment).mChirapsiaViewManager;
        CircleMenuLayout circle = main.findViewById(R.id.id_breast_selected_item_view);
        main.findViewById(R.id.id_bf_shock_mode_soft).performClick();
        main.findViewById(R.id.id_bf_shock_mode_strong).performClick();
        // slots 1 and 4 are level: the mode in slot 1 is dragged straight across
        View item = circle.getViewList().get(1).getItem();
        Object mode = item.getTag();
        touch(item, MotionEvent.ACTION_DOWN, circle, 1);
        touch(item, MotionEvent.ACTION_UP, circle, 4);
        run(0);
        // The item dragged from slot 1 ends in slot 4 of the manager's selection.
        assertEquals(mode, manager.getSelectItems()[4]);
        // Once the program is running, a mode dropped onto the circle must not be placed.
        main.findViewById(R.id.id_bf_start).performClick();
        View soft = main.findViewById(R.id.id_bf_shock_mode_soft);
        touch(soft, MotionEvent.ACTION_DOWN, circle, 2);
        touch(soft, MotionEvent.ACTION_UP, circle, 2);
        run(0);
        assertNull(manager.getSelectItems()[2]);
    }

    /** Sends a touch event to the view at the screen point of the circle's slot. */
    private static void touch(View view, int action, CircleMenuLayout circle, int slot) {
        int[] at = new int[2];
        circle.getLocationOnScreen(at);
        CircleMenuParams p = circle.getViewList().get(slot);
        long t = System.currentTimeMillis();
        // Screen coordinates: the circle's screen position plus the slot's centre within the
        // circle.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + p.getCenter_pointx(), at[1] + p.getCenter_pointy(), 0));
    }

    @Test
    public void manualMassageStopsWhenTheLinkDropsAndStartsAfreshOnceBack() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.massage_hand).performClick();
        run(0);
        CheckBox start = main.findViewById(R.id.manual_cb_message1);
        start.performClick();
        main.findViewById(R.id.manual_iv_message2).performClick();
        run(400);
        // The link drops; the 7 s that follow let it come back.
        massager.drop();
        run(7000);
        // The link is back, but the massage stays stopped.
        assertTrue(massager.isConnected() && !start.isChecked());
        // Stopped: the gear only changes its label, and a tap on start starts the massage anew.
        int sent = massager.frames().size();
        main.findViewById(R.id.manual_iv_add).performClick();
        start.performClick();
        run(400);
        // A single frame: the start carries the gear raised while stopped (shock 0xD0) and no
        // separate gear frame was sent.
        assertEquals("[bb530001d082]", hex(massager.frames().subList(sent, massager.frames().size())).toString());
    }

    @Test
    public void autoPageTakesAFinishedActionBeforeItsFirstStart() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.massage_auto).performClick();
        run(0);
        ReceiveData done = new ReceiveData();
        // A completed-action event arrives before start was ever pressed; the test passes if
        // handling it does not throw.
        done.setCompleteAction(true);
        ((BreastChirapsiaFragment) main.mBaseFragment).onEventMainThread(done);
    }

    @Test
    public void musicCountsOnlyConnectedSessionsAndASongPickedInTheList() throws Exception {
        MainControlActivity main = dashboard(true);
        main.findViewById(R.id.music_follow).performClick();
        run(0);
        CheckBox play = main.findViewById(R.id.id_music_player_start);
        // The link drops while idle: the next minute of music is no massage.
        EventBus.getDefault().post(new ConnectionInfo(true));
        play.performClick();
        run(61000);
        play.performClick();
        // The minute that played while the link was down adds nothing to the stored usage.
        assertEquals(0, ShareUtil.GetStarTime(main));
        // Back again, a song picked in the list screen while idle starts a session.
        EventBus.getDefault().post(new ConnectionInfo(false));
        // Picking a song in the list starts playback, so this minute is counted without a tap on
        // play.
        EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.music_list, 0, true));
        run(61000);
        play.performClick();
        assertEquals(2, ShareUtil.GetStarTime(main));
    }
}
