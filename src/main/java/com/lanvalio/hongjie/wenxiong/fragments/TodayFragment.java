/*
 * Shows one day of usage history as 24 hourly bars plus summary figures, fetched from the host
 * activity's presenter for the selected day. onCreateView reads stored values, computes the hour
 * boundaries for day_now (initTime) and starts a request (initDate, getTimeList). The callback
 * turns the returned sessions into mList, initCountView adds their minutes into height, and
 * drawView scales those into viewHeight and hands both to HistoryView. Swipes on the chart move
 * days_before and day_now; because buckets accumulate with +=, CleanTime must run and initTime
 * must match day_now before each new response is bucketed.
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
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.activity.HistoryActivity;
import com.lanvalio.hongjie.wenxiong.ui.HistoryView;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TodayFragment extends Fragment {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String mPageName = "TodayFragment";
    /**
     * Read once, when the fragment is built; year, month and day below all come from this
     * instance, so "today" stays fixed for the life of the fragment.
     */
    Calendar calendar = Calendar.getInstance();

    int hour;
    int minute;
    int second;

    int year = calendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so 1 is added to get 1 for January through 12 for December.
     */
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    private TextView mToDayTime;
    private TextView mToDayMassageTime;
    private TextView mToDayMassageCount;
    private long startTime;
    private long endTime;
    private HistoryActivityPresenter mActivityPresenter;
    HistoryView historyView;
    UserData user;
    /**
     * Epoch seconds, in the device's default time zone, of the start of each hour of day_now:
     * time_1 is 00:00:00 and time_24 is 23:00:00; filled by initTime and read by initCountView.
     */
    long time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8, time_9, time_10, time_11;
    long time_12, time_13, time_14, time_15, time_16, time_17, time_18, time_19, time_20, time_21;
    long time_22, time_23, time_24;

    long FirstTime;   //注册时间
    /**
     * End of the candidate day, in epoch seconds, checked against FirstTime in getBeforeDay.
     */
    long currentTime;  //显示时间

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private long todayUsed;

    /**
     * Day being shown, as yyyy/M/d text; starts unpadded (for example 2024/3/5) and becomes
     * zero-padded after navigating to a past day.
     */
    private String day_now = year + "/" + month + "/" + day;
    /**
     * Sessions of the shown day; replaced or cleared by the request callback and read by
     * setTimeList, initCountView and drawView.
     */
    List<StatisticList.ListBean> mList = new ArrayList<>();
    /**
     * Offset in days from today of the shown day: 0 is today, negative is the past; getNextDay
     * resets it to 0 whenever it would turn positive.
     */
    int days_before = 0;
    /**
     * Whole minutes of use per hour, index 0 for 00:00 to 00:59 through 23 for 23:00 onward.
     */
    int height[] = new int[24];
    /**
     * height scaled so the largest hour becomes 155, filled in drawView.
     */
    int viewHeight[] = new int[24];

    MyApplication application;
    String createTime;
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast to HistoryActivity below requires this fragment to be hosted by that activity,
        // otherwise it throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        application = (MyApplication) getActivity().getApplication();
        todayUsed = ShareUtil.GetStarTime(getActivity());
        user = application.getUserData();
        FirstTime = ShareUtil.getRegisterTimeLong(getActivity());
        // Zero means no registration time was stored; the start of today in seconds is used
        // instead, so getBeforeDay then refuses every past day.
        if (FirstTime == 0) {
            try {
                FirstTime = dateFormat.parse(day_now).getTime() / 1000;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // The presenter, FirstTime and the hour boundaries are all set before initView, because
        // initView ends in initDate, which issues the request whose answer is bucketed against
        // time_1 to time_24.
        mActivityPresenter = ((HistoryActivity) getActivity()).getActivityPresenter();
        initTime();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mToDayTime = (TextView) view.findViewById(R.id.today_time);
        mToDayMassageTime = (TextView) view.findViewById(R.id.id_massage_time);
        mToDayMassageCount = (TextView) view.findViewById(R.id.id_massage_count);
        // Pads month and day to two digits, for example month 3 and day 15 give 2024年03月15日.
        if (month < 10 && day < 10) {
            mToDayTime.setText(year + "年0" + month + "月0" + day + "日");
        } else if (month < 10 && day > 9) {
            mToDayTime.setText(year + "年0" + month + "月" + day + "日");
        } else if (month > 9 && day < 10) {
            mToDayTime.setText(year + "年" + month + "月0" + day + "日");
        } else {
            mToDayTime.setText(year + "年" + month + "月" + day + "日");
        }

        historyView = (HistoryView) view.findViewById(R.id.day_history_view);
        historyView.setStyle(1);
        historyView.setOnHistoryViewTouchLinstener(new HistoryView.OnHistoryViewTouchListener() {
            @Override
            public void onHistoryViewTouch(boolean move) {
                // Both directions pass the current date because days_before is an offset from now,
                // not from the day already shown.
                if (move) {

                    getNextDay(new Date());
                } else {
                    getBeforeDay(new Date());
                }
            }
        });
        initDate();
    }

    private void initTime() {
        try {
            // Each boundary is parsed from the day text plus a fixed hour and divided by 1000 to
            // get seconds; a parse failure leaves the previous values in place.
            time_1 = sdf.parse(day_now + " 00:00:00").getTime() / 1000;
            time_2 = sdf.parse(day_now + " 01:00:00").getTime() / 1000;
            time_3 = sdf.parse(day_now + " 02:00:00").getTime() / 1000;
            time_4 = sdf.parse(day_now + " 03:00:00").getTime() / 1000;
            time_5 = sdf.parse(day_now + " 04:00:00").getTime() / 1000;
            time_6 = sdf.parse(day_now + " 05:00:00").getTime() / 1000;
            time_7 = sdf.parse(day_now + " 06:00:00").getTime() / 1000;
            time_8 = sdf.parse(day_now + " 07:00:00").getTime() / 1000;
            time_9 = sdf.parse(day_now + " 08:00:00").getTime() / 1000;
            time_10 = sdf.parse(day_now + " 09:00:00").getTime() / 1000;
            time_11 = sdf.parse(day_now + " 10:00:00").getTime() / 1000;
            time_12 = sdf.parse(day_now + " 11:00:00").getTime() / 1000;
            time_13 = sdf.parse(day_now + " 12:00:00").getTime() / 1000;
            time_14 = sdf.parse(day_now + " 13:00:00").getTime() / 1000;
            time_15 = sdf.parse(day_now + " 14:00:00").getTime() / 1000;
            time_16 = sdf.parse(day_now + " 15:00:00").getTime() / 1000;
            time_17 = sdf.parse(day_now + " 16:00:00").getTime() / 1000;
            time_18 = sdf.parse(day_now + " 17:00:00").getTime() / 1000;
            time_19 = sdf.parse(day_now + " 18:00:00").getTime() / 1000;
            time_20 = sdf.parse(day_now + " 19:00:00").getTime() / 1000;
            time_21 = sdf.parse(day_now + " 20:00:00").getTime() / 1000;
            time_22 = sdf.parse(day_now + " 21:00:00").getTime() / 1000;
            time_23 = sdf.parse(day_now + " 22:00:00").getTime() / 1000;
            time_24 = sdf.parse(day_now + " 23:00:00").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    public void initDate() {
        // Taken from the calendar built with the fragment, so these are the construction time, not
        // the moment of the refresh.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        try {
            //计算开始时间戳
            startTime = sdf.parse(day_now + " 00:00:00").getTime() / 1000;
            //计算结束时间戳
            endTime = sdf.parse(day_now + " 23:59:59").getTime() / 1000;
            // Without a network no request is made and nothing is redrawn, so the views keep
            // whatever was shown before, apart from the toast.
            if (!NetUtil.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getActivity(), R.string.login_network_exp);
            } else {
                getTimeList(startTime, endTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Coming back into view refetches the selected day; the buckets are cleared first because
        // initCountView only adds to them.
        if (!hidden) {
            CleanTime();
            initDate();
        }
    }

    public void getBeforeDay(Date date) {
        // The offset is decremented before the check so the candidate day can be computed; it is
        // restored if that day is refused. Example: today 2024/3/5 and days_before 0 gives -1,
        // day_now 2024/03/04, and currentTime the epoch seconds of 2024/03/04 23:59:59.
        days_before--;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days_before);
        date = calendar.getTime();
        day_now = dateFormat.format(date);
        try {
            currentTime = sdf.parse(day_now + " "+"23:59:59").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A day whose last second is still before the registration time is refused, leaving
        // day_now on the candidate text but the shown chart and header unchanged.
        if (currentTime < FirstTime) {
            days_before++;
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.first_time), Toast.LENGTH_SHORT).show();

        } else {
            CleanTime();
            // Boundaries are recomputed for the new day_now before initDate sends the request
            // whose answer uses them.
            initTime();
            // dateFormat pads month and day, so splitting on "/" gives strings such as "03" and "05"
            // that can be shown without the padding branches.
            String[] dayArr = day_now.split("/");
            mToDayTime.setText(dayArr[0] + "年" + dayArr[1] + "月" + dayArr[2] + "日");
            initDate();
        }

    }


    public void getNextDay(Date date) {
        // Starting from days_before -1 this gives 0, the today branch; from 0 it gives 1, which is
        // refused and reset.
        days_before++;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (days_before > 0) {
            days_before = 0;
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tomorrow), Toast.LENGTH_SHORT).show();
        } else if (days_before == 0) {
            CleanTime();
            // Rebuilt from the unpadded fields, so for example 2024/3/5 is the same text as on
            // first load and parses the same way with dateFormat.
            day_now = year + "/" + month + "/" + day;
            initTime();
            if (month < 10 && day < 10) {
                mToDayTime.setText(year + "年0" + month + "月0" + day + "日");
            } else if (month < 10 && day > 9) {
                mToDayTime.setText(year + "年0" + month + "月" + day + "日");
            } else if (month > 9 && day < 10) {
                mToDayTime.setText(year + "年" + month + "月0" + day + "日");
            } else {
                mToDayTime.setText(year + "年" + month + "月" + day + "日");
            }
            initDate();
        } else {
            CleanTime();
            // Offset is still negative here, for example -2 on 2024/3/5 yields 2024/03/03, one day
            // later than the previous -3.
            calendar.add(Calendar.DAY_OF_MONTH, days_before);
            date = calendar.getTime();
            day_now = dateFormat.format(date);
            initTime();
            String[] dayArr = day_now.split("/");
            mToDayTime.setText(dayArr[0] + "年" + dayArr[1] + "月" + dayArr[2] + "日");
            initDate();
        }
    }

    public void CleanTime() {
        // Both arrays are zeroed together so a day with fewer sessions does not keep bars from the
        // previous day.
        for (int i = 0; i < height.length; i++) {
            height[i] = 0;
            viewHeight[i] = 0;
        }
    }

    //根据日期获取数据
    public void getTimeList(long startTime, long endTime) {
        // The startTime parameter is captured by the callback so it can be matched against the
        // field, which changes whenever another day is selected.
        mActivityPresenter.getCurrentHistoryList(startTime, endTime, new MyHttpCallback() {
            @Override
            public void onSuccess(String data) {
                // An answer for a day no longer shown is dropped.
                if (startTime != TodayFragment.this.startTime) return;
                mList.clear();
                BaseModel model = Utils.fromJsonArray(data, HistoryList.class);
                // Any other code leaves mList empty, so the day is drawn as having no use.
                if (model.getCode() == 200) {
                    List<HistoryList> mHistoryList = (List<HistoryList>) model.getData();
                    mList = getStatiList(mHistoryList);
                }
                setTimeList();
            }

            @Override
            public void onError(String error) {
                if (startTime != TodayFragment.this.startTime) return;
                // The buckets are already cleared for the chosen day: it is drawn empty, with a notice.
                mList.clear();
                setTimeList();
                ToastUtil.showToast(application, R.string.login_network_exp);
            }
        });
    }

    public List<StatisticList.ListBean> getStatiList(List<HistoryList> mList) {
        // Drops later entries whose end time equals that of an earlier entry, then copies start
        // and end into new beans; the passed list itself is shortened by the removals.
        List<StatisticList.ListBean> bean = new ArrayList<>();
        for (int i = 0; i < mList.size() - 1; i++) {//外循环是循环的次数
            // j runs downward from the end so removing an element only shifts entries already
            // compared.
            for (int j = mList.size() - 1; j > i; j--) {//内循环是 外循环一次比较的次数
                if (mList.get(j).getEndTime() == mList.get(i).getEndTime()) {
                    mList.remove(j);
                }
            }
        }
        for (HistoryList his : mList) {
            StatisticList.ListBean statiBean1 = new StatisticList.ListBean();
            // Times are narrowed to int for the bean setters.
            statiBean1.setStartTime((int) his.getStartTime());
            statiBean1.setEndTime((int) his.getEndTime());
            bean.add(statiBean1);
        }
        return bean;
    }

    private void setTimeList() {
        // Removes later entries equal, by equals, to an earlier one before bucketing; the same
        // downward inner loop keeps removals from skipping entries.
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size() - 1; i++) {//外循环是循环的次数
                for (int j = mList.size() - 1; j > i; j--) {//内循环是 外循环一次比较的次数
                    if (mList.get(j).equals(mList.get(i))) {
                        mList.remove(j);
                    }
                }
            }
            initCountView();
        } else {
            // With no sessions both figures show 0 and the chart is still redrawn so the cleared
            // buckets replace the previous day's bars.
            mToDayMassageTime.setText("0");
            mToDayMassageCount.setText("0");
            drawView();
        }

    }

    private void initCountView() {
        // Each session is placed by its start time into the hour it began in. If it ends before
        // the next boundary the whole duration is added in whole minutes, for example 125 seconds
        // adds 2. Otherwise it is split at that boundary: the part before goes to the start hour,
        // every second after it goes to the next hour only, and if the two leftover seconds parts
        // add up to 60 or more the start hour gets one more minute.
        for (StatisticList.ListBean bean : mList) {
            if (bean.getStartTime() >= time_1 && bean.getStartTime() < time_2) {
                if (bean.getEndTime() < time_2) {
                    height[0] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[0] += (time_2 - bean.getStartTime()) / 60;
                    height[1] += (bean.getEndTime() - time_2) / 60;
                    // Example: start 08:50:30 and end 09:10:45 fall in index 8; 570 seconds before
                    // 09:00 give 9 minutes, 645 seconds after give 10 in index 9, and leftovers 30
                    // plus 45 make 75, so index 8 becomes 10.
                    if ((time_2 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_2) % 60 > 59) {
                        height[0]++;
                    }
                }

            } else if (bean.getStartTime() >= time_2 && bean.getStartTime() < time_3) {
                if (bean.getEndTime() < time_3) {
                    height[1] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[1] += (time_3 - bean.getStartTime()) / 60;
                    height[2] += (bean.getEndTime() - time_3) / 60;
                    if ((time_3 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_3) % 60 > 59) {
                        height[1]++;
                    }
                }
            } else if (bean.getStartTime() >= time_3 && bean.getStartTime() < time_4) {
                if (bean.getEndTime() < time_4) {
                    height[2] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[2] += (time_4 - bean.getStartTime()) / 60;
                    height[3] += (bean.getEndTime() - time_4) / 60;
                    if ((time_4 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_4) % 60 > 59) {
                        height[2]++;
                    }
                }
            } else if (bean.getStartTime() >= time_4 && bean.getStartTime() < time_5) {
                if (bean.getEndTime() < time_5) {
                    height[3] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[3] += (time_5 - bean.getStartTime()) / 60;
                    height[4] += (bean.getEndTime() - time_5) / 60;
                    if ((time_5 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_5) % 60 > 59) {
                        height[3]++;
                    }
                }
            } else if (bean.getStartTime() >= time_5 && bean.getStartTime() < time_6) {
                if (bean.getEndTime() < time_6) {
                    height[4] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[4] += (time_6 - bean.getStartTime()) / 60;
                    height[5] += (bean.getEndTime() - time_6) / 60;
                    if ((time_6 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_6) % 60 > 59) {
                        height[4]++;
                    }
                }
            } else if (bean.getStartTime() >= time_6 && bean.getStartTime() < time_7) {
                if (bean.getEndTime() < time_7) {
                    height[5] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[5] += (time_7 - bean.getStartTime()) / 60;
                    height[6] += (bean.getEndTime() - time_7) / 60;
                    if ((time_7 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_7) % 60 > 59) {
                        height[5]++;
                    }
                }
            } else if (bean.getStartTime() >= time_7 && bean.getStartTime() < time_8) {
                if (bean.getEndTime() < time_8) {
                    height[6] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[6] += (time_8 - bean.getStartTime()) / 60;
                    height[7] += (bean.getEndTime() - time_8) / 60;
                    if ((time_8 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_8) % 60 > 59) {
                        height[6]++;
                    }

                }
            } else if (bean.getStartTime() >= time_8 && bean.getStartTime() < time_9) {
                if (bean.getEndTime() < time_9) {
                    height[7] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[7] += (time_9 - bean.getStartTime()) / 60;
                    height[8] += (bean.getEndTime() - time_9) / 60;
                    if ((time_9 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_9) % 60 > 59) {
                        height[7]++;
                    }
                }
            } else if (bean.getStartTime() >= time_9 && bean.getStartTime() < time_10) {
                if (bean.getEndTime() < time_10) {
                    height[8] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[8] += (time_10 - bean.getStartTime()) / 60;
                    height[9] += (bean.getEndTime() - time_10) / 60;
                    if ((time_10 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_10) % 60 > 59) {
                        height[8]++;
                    }
                }
            } else if (bean.getStartTime() >= time_10 && bean.getStartTime() < time_11) {
                if (bean.getEndTime() < time_11) {
                    height[9] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[9] += (time_11 - bean.getStartTime()) / 60;
                    height[10] += (bean.getEndTime() - time_11) / 60;
                    if ((time_11 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_11) % 60 > 59) {
                        height[9]++;
                    }
                }
            } else if (bean.getStartTime() >= time_11 && bean.getStartTime() < time_12) {
                if (bean.getEndTime() < time_12) {
                    height[10] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[10] += (time_12 - bean.getStartTime()) / 60;
                    height[11] += (bean.getEndTime() - time_12) / 60;
                    if ((time_12 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_12) % 60 > 59) {
                        height[10]++;
                    }
                }
            } else if (bean.getStartTime() >= time_12 && bean.getStartTime() < time_13) {
                if (bean.getEndTime() < time_13) {
                    height[11] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[11] += (time_13 - bean.getStartTime()) / 60;
                    height[12] += (bean.getEndTime() - time_13) / 60;
                    if ((time_13 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_13) % 60 > 59) {
                        height[11]++;
                    }
                }
            } else if (bean.getStartTime() >= time_13 && bean.getStartTime() < time_14) {
                if (bean.getEndTime() < time_14) {
                    height[12] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[12] += (time_14 - bean.getStartTime()) / 60;
                    height[13] += (bean.getEndTime() - time_14) / 60;
                    if ((time_14 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_14) % 60 > 59) {
                        height[12]++;
                    }

                }
            } else if (bean.getStartTime() >= time_14 && bean.getStartTime() < time_15) {
                if (bean.getEndTime() < time_15) {
                    height[13] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[13] += (time_15 - bean.getStartTime()) / 60;
                    height[14] += (bean.getEndTime() - time_15) / 60;
                    if ((time_15 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_15) % 60 > 59) {
                        height[13]++;
                    }

                }
            } else if (bean.getStartTime() >= time_15 && bean.getStartTime() < time_16) {
                if (bean.getEndTime() < time_16) {
                    height[14] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[14] += (time_16 - bean.getStartTime()) / 60;
                    height[15] += (bean.getEndTime() - time_16) / 60;
                    if ((time_16 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_16) % 60 > 59) {
                        height[14]++;
                    }

                }
            } else if (bean.getStartTime() >= time_16 && bean.getStartTime() < time_17) {
                if (bean.getEndTime() < time_17) {
                    height[15] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[15] += (time_17 - bean.getStartTime()) / 60;
                    height[16] += (bean.getEndTime() - time_17) / 60;
                    if ((time_17 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_17) % 60 > 59) {
                        height[15]++;
                    }

                }
            } else if (bean.getStartTime() >= time_17 && bean.getStartTime() < time_18) {
                if (bean.getEndTime() < time_18) {
                    height[16] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[16] += (time_18 - bean.getStartTime()) / 60;
                    height[17] += (bean.getEndTime() - time_18) / 60;
                    if ((time_18 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_18) % 60 > 59) {
                        height[16]++;
                    }

                }
            } else if (bean.getStartTime() >= time_18 && bean.getStartTime() < time_19) {
                if (bean.getEndTime() < time_19) {
                    height[17] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[17] += (time_19 - bean.getStartTime()) / 60;
                    height[18] += (bean.getEndTime() - time_19) / 60;
                    if ((time_19 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_19) % 60 > 59) {
                        height[17]++;
                    }
                }
            } else if (bean.getStartTime() >= time_19 && bean.getStartTime() < time_20) {
                if (bean.getEndTime() < time_20) {
                    height[18] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[18] += (time_20 - bean.getStartTime()) / 60;
                    height[19] += (bean.getEndTime() - time_20) / 60;
                    if ((time_20 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_20) % 60 > 59) {
                        height[18]++;
                    }
                }
            } else if (bean.getStartTime() >= time_20 && bean.getStartTime() < time_21) {
                if (bean.getEndTime() < time_21) {
                    height[19] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[19] += (time_21 - bean.getStartTime()) / 60;
                    height[20] += (bean.getEndTime() - time_21) / 60;
                    if ((time_21 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_21) % 60 > 59) {
                        height[19]++;
                    }
                }
            } else if (bean.getStartTime() >= time_21 && bean.getStartTime() < time_22) {
                if (bean.getEndTime() < time_22) {
                    height[20] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[20] += (time_22 - bean.getStartTime()) / 60;
                    height[21] += (bean.getEndTime() - time_22) / 60;
                    if ((time_22 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_22) % 60 > 59) {
                        height[20]++;
                    }
                }
            } else if (bean.getStartTime() >= time_22 && bean.getStartTime() < time_23) {
                if (bean.getEndTime() < time_23) {
                    height[21] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[21] += (time_23 - bean.getStartTime()) / 60;
                    height[22] += (bean.getEndTime() - time_23) / 60;
                    if ((time_23 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_23) % 60 > 59) {
                        height[21]++;
                    }
                }
            } else if (bean.getStartTime() >= time_23 && bean.getStartTime() < time_24) {
                if (bean.getEndTime() < time_24) {
                    height[22] += (bean.getEndTime() - bean.getStartTime()) / 60;
                } else {
                    height[22] += (time_24 - bean.getStartTime()) / 60;
                    height[23] += (bean.getEndTime() - time_24) / 60;
                    if ((time_24 - bean.getStartTime()) % 60 + (bean.getEndTime() - time_24) % 60 > 59) {
                        height[22]++;
                    }
                }
            } else if (bean.getStartTime() >= time_24) {
                height[23] += (bean.getEndTime() - bean.getStartTime()) / 60;
            }

        }
        drawView();
    }

    private long getMaxHeight() {
        // Largest minute total over the 24 hours; 0 when every hour is empty.
        long max = height[0];
        int size = height.length;
        for (int i = 0; i < size; i++) {
            if (max < height[i]) {
                max = height[i];
            }
        }
        return max;
    }

    private int getMaxIndex() {
        // Strict comparison keeps the earliest hour on a tie, and returns 0 when all hours are
        // equal.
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

    private int getCount() {
        // Total minutes over all hours, summed as long and narrowed to int.
        long count = 0;
        for (int i = 0; i < height.length; i++) {
            count += height[i];
        }
        return (int) count;
    }

    private void drawView() {
        int count = getCount();
        if (mList.size() > 0) {
            // For today the used-time text comes from the stored value read in onCreateView; for
            // past days both texts get the computed minute total, but the count text is replaced
            // by the session count at the end of this method.
            if (days_before >= 0) {
                mToDayMassageTime.setText(String.valueOf(todayUsed));
            } else {
                String minutes = String.valueOf(count);
                mToDayMassageCount.setText(minutes);
                mToDayMassageTime.setText(minutes);
            }
        }
        long maxHeight = getMaxHeight();
        int size = height.length;
        for (int i = 0; i < size; i++) {
            // Example: an hour with 30 minutes when the busiest has 60 gives 77. When every hour
            // is 0, 0f divided by 0 is NaN and the int cast gives 0, so all bars are flat.
            viewHeight[i] = (int) ((float) height[i] / maxHeight * 155);
        }
        // Index, scaled bars and raw minutes are all pushed to the chart so it can mark the
        // busiest hour and show the raw values.
        historyView.setPosition(getMaxIndex());
        historyView.setLine(viewHeight);
        historyView.setHeight(height);
        //设置总次数
        mToDayMassageCount.setText(String.valueOf(mList.size()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page end call in onPause under the same name so the analytics tool
        // records the time this page is visible.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
