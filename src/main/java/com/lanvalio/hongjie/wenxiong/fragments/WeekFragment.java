/*
 * Shows one week of massage history as a seven-bar chart, with a total time and a session count,
 * and lets the user swipe between weeks. weeks_before selects the week, and getMondayPlus turns it
 * into a day offset from today that all the date helpers share. initDayTime builds hourly
 * epoch-second bounds for each day and sends seven independent presenter requests. Each reply is
 * deduplicated, reduced by Utils.parseMassageTime into height, and redrawn by drawView. Swiping
 * calls cleanTime, getWeekDate and initDayTime in that order, and a reply is ignored unless its
 * start still matches the day now shown.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.beans.HistoryList;
import com.lanvalio.hongjie.model.beans.StatisticList;
import com.lanvalio.hongjie.presenter.HistoryActivityPresenter;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.activity.HistoryActivity;
import com.lanvalio.hongjie.wenxiong.ui.HistoryView;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeekFragment extends Fragment {
    MyApplication application;

    /**
     * Parses a "yyyy/MM/dd" day string joined with an entry of times into a full timestamp.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar calendar = Calendar.getInstance();

    /**
     * Read once when the fragment is built, so day_now stays fixed at creation day while the week
     * helpers read a fresh Calendar on every call.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Calendar.MONTH is zero-based, hence the +1 above; the parts are not zero-padded, but the
     * yyyy/MM/dd pattern still parses them because a numeric field takes any digit count when a
     * separator follows.
     */
    private String day_now = year + "/" + month + "/" + day;

    private TextView mTvMassageTime;
    private TextView mTvMassageCount;
    private TextView mTvWeekTime;

    /**
     * Sessions summed over the day replies of the shown week; the touch listener resets it before
     * paging.
     */
    private int mMassageCount;
    /**
     * Weeks back from the current one: 0 is this week, and getNextWeek keeps it from going
     * negative.
     */
    private int weeks_before = 0;
    /**
     * One value per day, Monday at 0 to Sunday at 6, filled from Utils.parseMassageTime; it sets
     * the bar scale and the total time.
     */
    int[] height = new int[7];

    int[] mon_hei = new int[24];
    int[] tus_hei = new int[24];
    int[] wen_hei = new int[24];
    int[] thu_hei = new int[24];
    int[] fri_hei = new int[24];
    int[] sta_hei = new int[24];
    int[] sun_hei = new int[24];

    /**
     * Bar heights scaled by drawView into 0..155.
     */
    private int[] viewHeight = new int[7];
    private static final String mPageName = "WeekFragment";

    UserData user;

    /**
     * 25 epoch-second bounds per day built from times: index 0 is midnight, index 24 is 23:59:59,
     * and index 0 also tells whether a reply still belongs to the shown week.
     */
    long mon_time[] = new long[25];
    long tus_time[] = new long[25];
    long wen_time[] = new long[25];
    long thu_time[] = new long[25];
    long fri_time[] = new long[25];
    long sta_time[] = new long[25];
    long sun_time[] = new long[25];
    /**
     * Earliest point getBeforeWeek may page back to, compared against epoch seconds.
     */
    long FirstTime;

    /**
     * 24 hour starts plus an end-of-day entry, so the last bound closes the day inside the same
     * date.
     */
    String[] times = {" 00:00:00", " 01:00:00", " 02:00:00", " 03:00:00",
            " 04:00:00", " 05:00:00", " 06:00:00" , " 07:00:00" ,
            " 08:00:00", " 09:00:00", " 10:00:00", " 11:00:00",
            " 12:00:00", " 13:00:00", " 14:00:00", " 15:00:00",
            " 16:00:00", " 17:00:00", " 18:00:00", " 19:00:00",
            " 20:00:00", " 21:00:00", " 22:00:00", " 23:00:00", " 23:59:59"};
    private HistoryView historyView;
    private HistoryActivityPresenter mActivityPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);

        // FirstTime and the presenter must be set before initDayTime sends requests, and initView
        // must run first so replies have a chart to draw into.
        application = (MyApplication) getActivity().getApplication();
        user = application.getUserData();
        FirstTime = ShareUtil.getRegisterTimeLong(getActivity());

        // With no stored registration time, paging back is limited to the start of today.
        if (FirstTime == 0)
            try {
                FirstTime = dateFormat.parse(day_now).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        // The cast requires the host activity to be a HistoryActivity.
        mActivityPresenter = ((HistoryActivity) getActivity()).getActivityPresenter();

        initView(view);
        initDayTime();

        return view;
    }

    void initView(View view) {
        mTvWeekTime = (TextView) view.findViewById(R.id.week_time);
        mTvMassageTime = (TextView) view.findViewById(R.id.id_massage_time);
        mTvMassageCount = (TextView) view.findViewById(R.id.id_massage_count);
        historyView = (HistoryView) view.findViewById(R.id.week_view);
        historyView.setStyle(2);
        historyView.setOnHistoryViewTouchLinstener(new HistoryView.OnHistoryViewTouchListener() {
            @Override
            public void onHistoryViewTouch(boolean left) {
                // Zeroed before paging so the redraw from cleanTime shows 0 sessions and the new
                // week's replies sum from scratch.
                mMassageCount = 0;
                // left moves toward the present week, otherwise one week further back.
                if (left) {
                     getNextWeek();
                }else {
                      getBeforeWeek();
                }
            }
        });
        // Label for the week chosen by weeks_before, which is 0 at this point.
        getWeekDate();
    }

    public void getBeforeWeek() {
        long time=0;
        // Incremented first so getPreviousSunday already gives the target week's Sunday; if
        // registration fell on a day of the current week, last week's Sunday 23:59:59 is earlier
        // than FirstTime and the step is undone.
        weeks_before++;
        try {
            // If parsing fails, time stays 0, so any positive FirstTime blocks the step.
            time = sdf.parse(getPreviousSunday()+" 23:59:59").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (FirstTime > time) {
            weeks_before--;
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.first_time), Toast.LENGTH_SHORT).show();
            return;
        }
        // Bars are zeroed before new requests go out, because a day with no data sends no redraw
        // of its own.
        cleanTime();
        getWeekDate();
        initDayTime();
    }

    public void getNextWeek() {
        // At 0 the decrement gives -1, which is clamped back and reported instead of paging.
        weeks_before--;
        if (weeks_before < 0) {
            weeks_before=0;
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.next_week), Toast.LENGTH_SHORT).show();
            return;
        }
        cleanTime();
        getWeekDate();
        initDayTime();
    }

    private void initDayTime() {

        try {
            // All bounds are built before any request is sent; a ParseException leaves the loop,
            // so no request goes out for that week.
            for (int i = 0; i < times.length; i++) {
                mon_time[i] = sdf.parse(getCurrentMonday() + times[i]).getTime() / 1000;
                tus_time[i] = sdf.parse(getTuesday() + times[i]).getTime() / 1000;
                wen_time[i] = sdf.parse(getWednesday() + times[i]).getTime() / 1000;
                thu_time[i] = sdf.parse(getThursday() + times[i]).getTime() / 1000;
                fri_time[i] = sdf.parse(getFriday() + times[i]).getTime() / 1000;
                sta_time[i] = sdf.parse(getSaturday() + times[i]).getTime() / 1000;
                sun_time[i] = sdf.parse(getPreviousSunday() + times[i]).getTime() / 1000;
            }
            // Each request covers one whole day, from index 0 to index 24; replies may arrive in
            // any order.
            getMonList(mon_time[0], mon_time[24]);
            getTusList(tus_time[0], tus_time[24]);
            getWenList(wen_time[0], wen_time[24]);
            getThuList(thu_time[0], thu_time[24]);
            getFriList(fri_time[0], fri_time[24]);
            getStaList(sta_time[0], sta_time[24]);
            getSunList(sun_time[0], sun_time[24]);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every later entry that shares an end time with an earlier one, keeping the first, so
     * end times a, b, a become a, b; the passed list is changed in place and times are narrowed to
     * int seconds.
     */
    public List<StatisticList.ListBean> getStatiList(List<HistoryList> historyLists) {
        List<StatisticList.ListBean> listBeen = new ArrayList<>();
        for (int i = 0; i < historyLists.size() - 1; i++) {
            // Walking j downward means a removal only shifts entries already checked.
            for (int j = historyLists.size() - 1; j > i; j--) {
                if (historyLists.get(j).getEndTime() == historyLists.get(i).getEndTime()) {
                    historyLists.remove(j);
                }
            }
        }
        for (HistoryList list : historyLists) {
            StatisticList.ListBean statisticBean = new StatisticList.ListBean();
            statisticBean.setStartTime((int) list.getStartTime());
            statisticBean.setEndTime((int) list.getEndTime());
            listBeen.add(statisticBean);
        }
        return listBeen;
    }

    /**
     * Each of the seven day loaders follows this pattern and differs only in the day index and the
     * bounds array it checks.
     */
    public void getMonList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                // Besides code 200, the start must still equal this day's current bound; onError
                // does nothing, so a failed day keeps the cleared bar.
                if (baseModel.getCode() == 200 && start == mon_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    // An empty day triggers no redraw, so its bar stays at the value cleanTime
                    // left. An answer for a week no longer shown is dropped.
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 0, mon_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Tuesday loader, index 1, checked against tus_time[0].
     */
    public void getTusList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == tus_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 1, tus_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Wednesday loader, index 2.
     */
    public void getWenList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == wen_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 2, wen_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Thursday loader, index 3.
     */
    public void getThuList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == thu_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 3, thu_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Friday loader, index 4.
     */
    public void getFriList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == fri_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 4, fri_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Saturday loader, index 5.
     */
    public void getStaList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == sta_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 5, sta_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Sunday loader, index 6, using the Sunday that closes the shown week.
     */
    public void getSunList(long start, long end) {
        mActivityPresenter.getCurrentHistoryList(start, end, new MyHttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(result, HistoryList.class);
                if (baseModel.getCode() == 200 && start == sun_time[0]) {
                    List<HistoryList> listBeenList = baseModel.getData();
                    if (listBeenList.size() > 0) {
                        List<StatisticList.ListBean> list = getStatiList(listBeenList);
                        initDayCountTime(list, 6, sun_time);
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Redraws after every day, so the chart and totals fill in as replies arrive.
     */
    private void initDayCountTime(List<StatisticList.ListBean> list, int num, long[] timeList) {
        mMassageCount += list.size();
        int time = Utils.parseMassageTime(list, num, timeList);
        height[num] = time;
        drawView();
    }

    /**
     * split("/") gives year, month and day, so the label keeps zero padding such as "03月04日".
     */
    void getWeekDate() {
        // 日期时间格式-周
        String mondayDate = getCurrentMonday();
        String sundayDate = getPreviousSunday();
        String monday = mondayDate.split("/")[1] + "月" + mondayDate.split("/")[2] + "日";
        String sunday = sundayDate.split("/")[1] + getResources().getString(R.string.month) + sundayDate.split("/")[2];

        mTvWeekTime.setText(monday + " - " + sunday + "日");
    }

    /**
     * Offset in days from today to the Monday of the target week, with Sunday counted as the last
     * day of a week; on a Wednesday (4) this gives 2 - 4 = -2, and with weeks_before 1 it gives
     * -9.
     */
    private int getMondayPlus() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            return -6 - weeks_before * 7;
        } else {
            return 2 - dayOfWeek - weeks_before * 7;
        }
    }

    private String getCurrentMonday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();
        return dateFormat.format(monday);
    }

    /**
     * Monday plus 6: the Sunday that ends the shown week, not the one before it.
     */
    private String getPreviousSunday() {
        return getCurrentDayTime(6);
    }

    private String getTuesday() {
        return getCurrentDayTime(1);
    }

    private String getWednesday() {
        return getCurrentDayTime(2);
    }

    private String getThursday() {
        return getCurrentDayTime(3);
    }

    private String getFriday() {
        return getCurrentDayTime(4);
    }

    private String getSaturday() {
        return getCurrentDayTime(5);
    }

    /**
     * day counts from Monday, 0 to 6, on a new calendar set to now.
     */
    private String getCurrentDayTime(int day) {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus + day);
        Date date = currentDate.getTime();
        return dateFormat.format(date);
    }

    /**
     * Returns 0 when every day is 0.
     */
    long getMaxHeight() {
        long max = height[0];
        for (int i = 0; i < height.length; i++) {
            if (max < height[i]) {
                max = height[i];
            }
        }
        return max;
    }

    /**
     * Strict comparison keeps the first of tied maxima; all zeros give index 0.
     */
    int getMaxIndex() {
        long max = height[0];
        int index = 0;
        for (int i = 0; i < height.length; i++) {
            if (max < height[i]) {
                max = height[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Declared here but initialized with the other fields, before any method can use it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * When set, these labels are hidden by cleanTime.
     */
    List<TextView> text;

    /**
     * Must run before loading another week. Days that return no data are not redrawn, so the
     * cleared week is drawn here.
     */
    public void cleanTime() {
        if (text != null) {
            for (int i = 0; i < text.size(); i++) {
                text.get(i).setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < height.length; i++) {
            height[i] = 0;
            viewHeight[i] = 0;
        }

        // The seven hourly arrays share length 24, so a single loop clears them all.
        for (int i = 0; i < mon_hei.length; i++) {
            mon_hei[i] = 0;
            tus_hei[i] = 0;
            wen_hei[i] = 0;
            thu_hei[i] = 0;
            fri_hei[i] = 0;
            sta_hei[i] = 0;
            sun_hei[i] = 0;
        }
        drawView();
    }

    private void drawView() {
        long max = getMaxHeight();
        int count=0;
        for (int i = 0, len = height.length; i < len; i++) {
            count+=height[i];
            // Scaled against the tallest day: heights 30 and 60 give 77 and 155; when max is 0,
            // 0f/0 is NaN and the int cast turns it into 0.
            viewHeight[i] = (int) (155 * ((float) height[i] / max));
        }
        // The chart marks the first day that holds the largest value.
        historyView.setPosition(getMaxIndex());
        historyView.setLine(viewHeight);
        historyView.setHeight(height);
        // The total time is the plain sum of the daily values, not of the scaled bars.
        mTvMassageTime.setText(String.valueOf(count));
        mTvMassageCount.setText(String.valueOf(mMassageCount));
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
