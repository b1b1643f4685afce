/*
 * Checks the day and week history charts of HistoryActivity. Sessions come from the server for the
 * user whose login is stored locally, and the registration time stored through ShareUtil bounds
 * how far back the charts page. Swipes page the charts, and settle gives the network answers time
 * to reach the main looper. fling pages without waiting, so an answer can arrive after its page
 * has been left; the tests check that such late answers do not change the page now shown. Each
 * chart keeps a height array, indexed by hour for the day and by weekday for the week, that the
 * tests read directly.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalio.hongjie.AppTestBase;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.wenxiong.activity.HistoryActivity;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Day and week usage history from the server stand-in, and the paging limits. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        server.addUser(PHONE, "123456");
        // The history screens query the server for the login stored here, so it must match a user
        // on the server.
        GreenDaoManager.getInstance().insertLoginData(PHONE, "123456");
    }

    /** Epoch seconds of yesterday at the given time. */
    private static long yesterday(int hour, int minute) {
        // Uses the local time zone, so hours match what the day chart shows.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are left in getTimeInMillis, but the division by 1000 drops them, giving
        // whole seconds.
        return c.getTimeInMillis() / 1000;
    }

    private static void settle() throws InterruptedException {
        // About one second of real time in 40 steps, with pending main-looper tasks run each time,
        // so answers made on other threads get delivered.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void swipe(View view, boolean towardsPast) throws InterruptedException {
        fling(view, towardsPast);
        settle();
    }

    /** A swipe that leaves the answers of the requests it makes undelivered. */
    private static void fling(View view, boolean towardsPast) {
        // Towards the past the finger moves from 20% to 80% of the width, that is rightwards; the
        // other way it moves leftwards.
        float from = towardsPast ? view.getWidth() * 0.2f : view.getWidth() * 0.8f;
        float to = towardsPast ? view.getWidth() * 0.8f : view.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        // DOWN and UP 100 ms apart over 60% of the width make a fast swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
    }

    private static <T extends Fragment> T find(HistoryActivity activity, Class<T> type) {
        // Returns the first fragment of the type, or null if none is attached.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dayAndWeekShowTheServersSessions() throws Exception {
        // Sessions of 30 and 45 minutes in the 8 and 20 o'clock hours give 75 minutes in 2
        // sessions.
        server.addHistory(PHONE, yesterday(8, 10), yesterday(8, 40), "001122334455", "H001");
        server.addHistory(PHONE, yesterday(20, 0), yesterday(20, 45), "001122334455", "H001");
        // Registration ten days before yesterday, so paging back to yesterday is allowed.
        ShareUtil.saveRegisterTime(RuntimeEnvironment.getApplication(), yesterday(0, 0) - 10 * 86400);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();

        TodayFragment day = find(activity, TodayFragment.class);
        // The day page opens on today; one swipe towards the past shows yesterday.
        swipe(day.getView().findViewById(R.id.day_history_view), true);
        assertEquals(30, day.height[8]);
        assertEquals(45, day.height[20]);
        assertEquals("75", text(day.getView(), R.id.id_massage_time));
        assertEquals("2", text(day.getView(), R.id.id_massage_count));
        // the first bar's labels reach into the page's padding
        ViewGroup page = (ViewGroup) day.getView();
        assertFalse(page.getClipChildren() || page.getClipToPadding());

        activity.findViewById(R.id.tv_history_week).performClick();
        settle();
        WeekFragment week = find(activity, WeekFragment.class);
        // Yesterday is a Sunday only when today is Monday: its week is then the one before.
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        // The week page opens on the week of today, so a Sunday yesterday lies one page back.
        if (y.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            swipe(week.getView().findViewById(R.id.week_view), true);
        }
        int[] expected = new int[7];
        // (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday (1) to 6; a Wednesday (4) gives 9
        // % 7 = 2.
        expected[(y.get(Calendar.DAY_OF_WEEK) + 5) % 7] = 75;
        assertArrayEquals(expected, week.height);
        assertEquals("75", text(week.getView(), R.id.id_massage_time));
        assertEquals("2", text(week.getView(), R.id.id_massage_count));

        // Back on the day tab, the day is loaded again, not added to the bars shown before.
        activity.findViewById(R.id.tv_history_day).performClick();
        settle();
        // 30 and not 60: the reloaded day replaces the earlier bars.
        assertEquals(30, day.height[8]);
        assertEquals("75", text(day.getView(), R.id.id_massage_time));
    }

    @Test
    public void pagingBeforeTheRegistrationDayIsRefused() throws Exception {
        // Registered now, so today is the first day and no earlier day may be shown.
        ShareUtil.saveRegisterTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() / 1000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();
        TodayFragment day = find(activity, TodayFragment.class);
        String shown = text(day.getView(), R.id.today_time);
        swipe(day.getView().findViewById(R.id.day_history_view), true);
        assertEquals(activity.getString(R.string.first_time), ShadowToast.getTextOfLatestToast());
        // The refused swipe leaves the date label as it was.
        assertEquals(shown, text(day.getView(), R.id.today_time));
    }

    @Test
    public void eachPageShowsOnlyItsOwnDayOrWeek() throws Exception {
        // a user of its own: the server keeps the other tests' sessions
        server.addUser("13800000002", "123456");
        GreenDaoManager.getInstance().insertLoginData("13800000002", "123456");
        // One day after yesterday is today: a 30-minute session shortly after midnight.
        server.addHistory("13800000002", yesterday(0, 10) + 86400, yesterday(0, 40) + 86400, "001122334455", "H001");
        // Registration a month back, so both the day and the week page can go one page into the
        // past.
        ShareUtil.saveRegisterTime(RuntimeEnvironment.getApplication(), yesterday(0, 0) - 30 * 86400);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();
        // Paged on and back before today's answer comes: yesterday keeps none of today's minutes.
        TodayFragment day = find(activity, TodayFragment.class);
        View dayChart = day.getView().findViewById(R.id.day_history_view);
        swipe(dayChart, true);
        fling(dayChart, false);
        fling(dayChart, true);
        // The late answers for today are delivered only here, after the chart is back on
        // yesterday.
        settle();
        assertEquals(0, day.height[23]);

        activity.findViewById(R.id.tv_history_week).performClick();
        settle();
        WeekFragment week = find(activity, WeekFragment.class);
        View weekChart = week.getView().findViewById(R.id.week_view);
        // This week's total holds today's 30-minute session.
        assertEquals("30", text(week.getView(), R.id.id_massage_time));
        // A week without sessions shows zeros, also when this week's answers come late.
        swipe(weekChart, true);
        // The earlier week is empty, so its total is 0 before the late answers come.
        assertEquals("0", text(week.getView(), R.id.id_massage_time));
        fling(weekChart, false);
        fling(weekChart, true);
        settle();
        assertEquals("0", text(week.getView(), R.id.id_massage_count));
    }
}
