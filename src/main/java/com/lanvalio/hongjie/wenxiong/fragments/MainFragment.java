/*
 * Builds the main dashboard screen from the day's recorded sessions, which MainFragmentPresenter
 * loads and splits into a morning and an afternoon list. Each list becomes a dial start angle, an
 * overall percentage arc and per-session angles and percentages, which initProgress hands to
 * MyView. The screen also shows today's used time, a star rating fetched over HTTP and a battery
 * level. onCreateView has to run getTimeInfo before initView, because initView pushes the computed
 * values into the views straight away. EventBus delivers battery, disconnect and refresh events
 * between onActivityCreated and onDestroy, and the three buttons post FragmentToActivityEvent for
 * the host activity to handle.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.bleutil.DeviceDisconnect;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.presenter.MainFragmentPresenter;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.wenxiong.entity.ReceiveData;
import com.lanvalio.hongjie.wenxiong.entity.Statistics;
import com.lanvalio.hongjie.wenxiong.entity.TargetTime;
import com.lanvalio.hongjie.wenxiong.enums.FragmentTag;
import com.lanvalio.hongjie.wenxiong.enums.GengXin;
import com.lanvalio.hongjie.wenxiong.ui.BattBackgroundView;
import com.lanvalio.hongjie.wenxiong.ui.MyView;
import com.lanvalio.hongjie.wenxiong.ui.StarBackgroundView;
import com.lanvalio.hongjie.wenxiong.utils.FragmentToActivityEvent;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.lanvalio.hongjie.wenxiong.utils.WeekUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener{

    private static final String mPageName = "MainFragment";
    /**
     * Used as the target in initUseTime, and saved by initData when no positive target has been
     * stored yet.
     */
    private final int DEFAULT_TARGET_TIME = 60;

    MyView myView;

    BattBackgroundView powerView;
    private StarBackgroundView starView;
    RelativeLayout rl_main_panel;
    TextView today_used;
    TextView min;
    TextView zoon;
    TextView today_used_small;
    TextView min_small;

    private ImageView massage_hand;
    private ImageView massage_auto;
    private ImageView music_follow;
    private TextView date;

    private ImageView iv_am;
    private ImageView iv_pm;

    /**
     * Mode values passed to initUseTime and initProgress; initProgress has a case 2 that changes
     * nothing.
     */
    public static final int AM = 0;
    public static final int PM = 1;

    RelativeLayout rl_data;
    /**
     * x1 holds the touch x at ACTION_DOWN and x2 the x at ACTION_UP; the swipe direction in
     * initView comes from their difference.
     */
    float x1 = 0;
    float x2 = 0;

    /**
     * 公用变量
     */
    UserData user;
    List<Statistics> amList;
    List<Statistics> pmList;
    TargetTime targetTime;

    Typeface fontFace_bold;
    Typeface fontFace_italic;
    private MainFragmentPresenter mFragmentPresenter;
    MyApplication application;

    private Gson mGson;
    String userName;
    int currentHour;
    int totalTime;
    Activity activity;
    /**
     * The calendar and the year, month, day and day_now fields built from it are set once when the
     * fragment is created. currentHour is read from a new calendar on resume, show and update, so
     * it follows the clock while the fragment stays alive.
     */
    Calendar calendar = Calendar.getInstance();   //获取Calendar对象
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DATE);

    /**
     * The first session's start and the last session's end, clamped to the half-day window. The
     * angle and progress methods of each half recompute them each time, so nothing depends on
     * values left from an earlier call.
     */
    long Start_am,End_am;
    long Start_pm,End_pm;

    /**
     * Today's used time from application storage; initData sets it to 0 when the stored target
     * date is not today.
     */
    int shockTime = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取数据后，用于广播接收器更新UI
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_1, container, false);
        mGson = new Gson();
        mFragmentPresenter = new MainFragmentPresenter(this);

        user = MyApplication.getInstance().getUserData();
        application = (MyApplication) getActivity().getApplication();
        targetTime = application.getTargetTime(getActivity());

        // The four lists are created here, before getTimeInfo, which clears and refills them in
        // place rather than replacing them.
        angles_am = new ArrayList<>();
        angles_pm = new ArrayList<>();
        progress_amInfo = new ArrayList<>();
        progress_pmInfo = new ArrayList<>();

        userName = user.getUsername();

        fontFace_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/xianhei.ttf");
        fontFace_italic = Typeface.createFromAsset(getActivity().getAssets(), "font/chaoxi.ttf");
        // Starts an asynchronous request. Its result reaches the star view either through the
        // callback or through the delayed redraw in initCountView.
        getStarValue();

        getTimeInfo();

        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Prefix of the form year/month/day with a trailing space. Month and day are not zero-padded,
     * which sdf still parses because numeric fields are not width-bound when parsing. It is built
     * once, so every half-day boundary below refers to the day the fragment was created.
     */
    private String day_now =
            year + "/" + month + "/" + day + " ";
    /**
     * Parses in the device time zone. The results are divided by 1000 before being compared with
     * session start and end times, which puts the boundaries in the same seconds unit as those
     * times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Used time read from ShareUtil in getTimeInfo and shown by initUseTime; initData and the
     * first-open branch of onHiddenChanged set it back to 0.
     */
    long starTime = 0;
    List<Float> angles_am;
    List<Float> angles_pm;
    List<Integer> progress_amInfo;
    List<Integer> progress_pmInfo;
    float angle_am = 0;
    float angle_pm = 0;
    int progress_am = 0;
    int progress_pm = 0;

    int target = DEFAULT_TARGET_TIME;
    int changeState = 0;

    /**
     * Resets the star counters and session lists, has the presenter load the day, takes its two
     * lists and reads the used time, then runs the two per-half pipelines.
     */
    private void getTimeInfo(){
        star_am = 0;
        star_pm = 0;
        // Each load draws the day's sessions afresh.
        angles_am.clear();
        angles_pm.clear();
        progress_amInfo.clear();
        progress_pmInfo.clear();
        /**
         * 获得这一天的数据
         */
        mFragmentPresenter.loadAllMessageData();
        amList = mFragmentPresenter.getAmList();
        pmList = mFragmentPresenter.getPmList();

        starTime = ShareUtil.GetStarTime(activity);

        // The morning pipeline runs before the afternoon one. The two halves share no outputs
        // apart from sdf and day_now.
        removeAMRepeat(amList);
        removePMRepeat(pmList);
    }

    /**
     * Deduplicates first so that the whole-span and per-session values are computed from the same
     * list. Then it fills angle_am, progress_am, angles_am and progress_amInfo, in that order.
     */
    private void removeAMRepeat(List<Statistics> am_list){
        mFragmentPresenter.removeRepeat(am_list);
        getAmAngle(am_list);
        getAMProgress(am_list);
        getAMAngles(am_list);
        getAMInfo(am_list);
    }

    private void removePMRepeat(List<Statistics> pm_list){
        mFragmentPresenter.removeRepeat(pm_list);
        getPmAngle(pm_list);
        getPMProgress(pm_list);
        getPMAngles(pm_list);
        getPMInfo(pm_list);
    }

    private void initView(View view) {
        myView = (MyView) view.findViewById(R.id.my_view);
        powerView = (BattBackgroundView) view.findViewById(R.id.power_view);
        starView = (StarBackgroundView) view.findViewById(R.id.star_view);
        rl_main_panel = (RelativeLayout) view.findViewById(R.id.rl_main_panel);

        // Uses the calendar made when the fragment was created. Before hour 12 the morning half is
        // drawn first, otherwise the afternoon half.
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);   //获取当前小时
        today_used = (TextView) view.findViewById(R.id.today_used);
        today_used_small = (TextView) view.findViewById(R.id.today_used_max);
        iv_am = (ImageView) view.findViewById(R.id.iv_am);
        iv_pm = (ImageView) view.findViewById(R.id.iv_pm);

        min = (TextView) view.findViewById(R.id.min);
        min_small = (TextView) view.findViewById(R.id.min_max);
        zoon = (TextView) view.findViewById(R.id.zoon);
        zoon.setTypeface(fontFace_bold);

        if (currentHour < 12){
            initUseTime(AM);
            initProgress(AM);
        }else if (currentHour >= 12){
            initUseTime(PM);
            initProgress(PM);
        }

        rl_data = (RelativeLayout) view.findViewById(R.id.rl_data);
        // A release more than 50 px to the left of the press shows the afternoon, and more than 50
        // px to the right shows the morning. Smaller moves change nothing. Returning true consumes
        // ACTION_DOWN, which is what lets this listener receive the matching ACTION_UP.
        rl_data.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //当手指按下的时候
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                }
                //当手指离开的时候
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    if (x1 - x2 > 50) {
                        initUseTime(PM);
                        initProgress(PM);
                    } else if (x2 - x1 > 50) {
                        initUseTime(AM);
                        initProgress(AM);
                    }
                }
                return true;
            }
        });

        massage_hand = (ImageView) view.findViewById(R.id.massage_hand);
        massage_hand.setOnClickListener(this);
        massage_auto = (ImageView) view.findViewById(R.id.massage_auto);
        massage_auto.setOnClickListener(this);
        music_follow = (ImageView) view.findViewById(R.id.music_follow);
        music_follow.setOnClickListener(this);

        date = (TextView) view.findViewById(R.id.date);
        date.setTypeface(fontFace_bold);


        // Schedules the star redraw one second ahead, then fills the date, totals and battery
        // before the weekly usage query starts.
        initCountView();
        initData();

        weekUtil = new WeekUtil(activity);
        weekUtil.getWeekUsed(onWeekUseListener);
    }

    WeekUtil weekUtil;

    WeekUtil.OnWeekUseListener onWeekUseListener = new WeekUtil.OnWeekUseListener() {
        @Override
        public void onValue(int[] weekUsedTimes) {
            // Adds up the weekly values, so for example {10, 0, 25} stores 35 through
            // ShareUtil.SaveWeekUsed.
            int sum = 0;
            for (int item : weekUsedTimes){
                sum += item;
            }
            ShareUtil.SaveWeekUsed(activity,sum);
        }
    };

    /**
     * The two cases differ only in the AM/PM label and which dot image is filled. Values below 100
     * go to the large text pair and 100 or more to the small pair, so 45 shows large and 120 shows
     * small. The pair not in use is set to GONE so only one is visible.
     */
    private void initUseTime(int mode) {

        target = DEFAULT_TARGET_TIME;
        long remain_time = target - starTime;
        int  remain_time_type = remain_time > 0 ? 1 :(remain_time < 0 ? -1 : 0);

        switch (mode) {
            case AM:
                zoon.setText("AM");
                iv_am.setImageResource(R.drawable.shape_pink_full);
                iv_pm.setImageResource(R.drawable.shape_pink_empty);
                if (starTime < 100) {
                    today_used.setVisibility(View.VISIBLE);
                    min.setVisibility(View.VISIBLE);
                    today_used_small.setVisibility(View.GONE);
                    min_small.setVisibility(View.GONE);
                    today_used.setText(starTime+"");
                } else {
                    today_used.setVisibility(View.GONE);
                    min.setVisibility(View.GONE);
                    today_used_small.setVisibility(View.VISIBLE);
                    min_small.setVisibility(View.VISIBLE);
                    today_used_small.setText(starTime+"");
                }

                break;
            case PM:
                zoon.setText("PM");
                iv_am.setImageResource(R.drawable.shape_pink_empty);
                iv_pm.setImageResource(R.drawable.shape_pink_full);
                if (starTime < 100) {
                    today_used.setVisibility(View.VISIBLE);
                    min.setVisibility(View.VISIBLE);
                    today_used_small.setVisibility(View.GONE);
                    min_small.setVisibility(View.GONE);
                    today_used.setText(starTime+"");
                } else {
                    today_used.setVisibility(View.GONE);
                    min.setVisibility(View.GONE);
                    today_used_small.setVisibility(View.VISIBLE);
                    min_small.setVisibility(View.VISIBLE);
                    today_used_small.setText(starTime+"");
                }

                break;
        }

    }

    int starValue = 0;
    /**
     * Responses other than 200, and errors, leave starValue unchanged, so the delayed redraw in
     * initCountView shows the previous value, which is 0 at first.
     */
    private void getStarValue(){
        MyHttp.getStart(new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response,BaseModel.class);
                if (baseModel.getCode() == 200){
                    // The response data is read as a double, so a value between 0 and 1 shows as
                    // 1; others are truncated toward zero. Results above 99 are capped at 99.
                    double value = (double)baseModel.getData();
                    if (value > 0 && value < 1){
                        starValue = 1;
                    }else if (value > 99){
                        starValue = 99;
                    }else{
                        starValue = (int) value;
                    }
                    starView.setStarValue(starValue);
                    drawStar(starValue);
                }
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    /**
     * Set back to 0 in getTimeInfo on each load.
     */
    int star_am = 0;
    /**获取当前小时应该旋转的角度
     * @param am_list
     */
    private void getAmAngle(List<Statistics> am_list) {
        try {
            long now = sdf.parse(day_now + "00:00:00").getTime() / 1000;  //当天0点时间戳
            long nowEnd = sdf.parse(day_now + "11:59:59").getTime() / 1000;   //当天中午12点的时间戳
            // An empty list leaves angle_am at its previous value, because getTimeInfo does not
            // reset it.
            if (am_list.size() > 0){
                Start_am = am_list.get(0).getStartTime();
                End_am = am_list.get(am_list.size() - 1).getEndTime();
                Start_am =  Start_am < now ? now : Start_am ;
                End_am = End_am > nowEnd ? nowEnd : End_am ;
                if ((Start_am - now)/60 < 180){
                    angle_am  = ((float)(Start_am - now) /43200 + 0.75f)*360;
                }else if(Start_am - now/60 >= 180){
                    angle_am  = ((float)(Start_am - now) /43200 - 0.25f)*360;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于计算当前分针动画
     * @param am_list
     */
    private void getAMProgress(List<Statistics> am_list){
        try {
            long now = sdf.parse(day_now + "00:00:00").getTime() / 1000;  //当天0点时间戳
            long nowEnd = sdf.parse(day_now + "11:59:59").getTime() / 1000;   //当天中午12点的时间戳
            if (am_list.size() > 0){
                Start_am = am_list.get(0).getStartTime();
                End_am = am_list.get(am_list.size() - 1).getEndTime();
                Start_am = Start_am < now ? now : Start_am ;
                End_am = End_am > nowEnd ? nowEnd : End_am ;
                if ((float)(End_am - Start_am)/43200*100 > 1){
                    progress_am = (int)((float)(End_am - Start_am)/43200*100) + 1;
                }else{
                    progress_am = 1;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one dial angle per session to angles_am, which getTimeInfo clears before each load.
     */
    private void getAMAngles(List<Statistics> am_list) {
        try {
            long now = sdf.parse(day_now + "00:00:00").getTime() / 1000;  //当天0点时间戳
            if (am_list.size()>0){
                for (int i = 0; i < am_list.size(); i++) {
                    // Same mapping as getAmAngle, but applied to every session's own start without
                    // clamping it to midnight.
                    if ((am_list.get(i).getStartTime() - now)/60 < 180){
                        angles_am.add(((float)(am_list.get(i).getStartTime() - now)/43200 + 0.75f)*360);
                    }else if (am_list.get(i).getStartTime()/60 >= 180){
                        angles_am.add(((float)(am_list.get(i).getStartTime() - now)/43200 - 0.25f)*360);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each session's own length as a truncated percentage of 12 hours, with no +1. A 30-minute
     * session gives 1800 s and 4.17, so 4, while anything at or below 1 percent, such as 5 minutes
     * (0.69), is stored as 1 so it stays visible.
     */
    private void getAMInfo(List<Statistics> am_list) {
        if (am_list.size()>0){
            for (int i = 0; i < am_list.size(); i++) {
                if ((int)((float)(am_list.get(i).getEndTime() - am_list.get(i).getStartTime())/43200 * 100) > 1){
                    progress_amInfo.add((int)((float)(am_list.get(i).getEndTime() - am_list.get(i).getStartTime())/43200*100));
                }else{
                    progress_amInfo.add(1);
                }
            }
        }
    }


    /**
     * Afternoon version of getAmAngle with noon as the origin. For example a 13:00 start gives
     * 3600 s, 0.083 + 0.75 and 300 degrees. The division uses a float literal, so the fraction is
     * not truncated.
     */
    private void getPmAngle(List<Statistics> pm_list) {
        try {
            long nowStart = sdf.parse(day_now + "12:00:00").getTime() / 1000;
            long nowEnd = sdf.parse(day_now + "23:59:59").getTime() / 1000;

            if (pm_list.size() > 0) {
                Start_pm = pm_list.get(0).getStartTime();
                End_pm = pm_list.get(pm_list.size() - 1).getEndTime();
                Start_pm = Start_pm < nowStart ? nowStart : Start_pm;
                End_pm = End_pm > nowEnd ? nowEnd : End_pm;
                if ((Start_pm - nowStart) / 60 < 180) {
                    angle_pm = ((Start_pm - nowStart) / 43200f + 0.75f) * 360f;
                } else if (Start_pm - nowStart / 60 >= 180) {
                    angle_pm = ((Start_pm - nowStart) / 43200f - 0.25f) * 360f;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same span-to-percentage rule as getAMProgress, clamped between noon and 23:59:59.
     */
    private void getPMProgress(List<Statistics> pm_list){
        try {
            long nowStart = sdf.parse(day_now + "12:00:00").getTime() / 1000;
            long nowEnd = sdf.parse(day_now + "23:59:59").getTime() / 1000;

            if (pm_list.size() > 0){
                Start_pm = pm_list.get(0).getStartTime();
                End_pm = pm_list.get(pm_list.size() - 1).getEndTime();
                Start_pm = Start_pm < nowStart ? nowStart : Start_pm ;
                End_pm = End_pm > nowEnd ? nowEnd : End_pm ;
                if ((float)(End_pm - Start_pm)/43200*100 > 1){
                    progress_pm = (int)((float)(End_pm - Start_pm)/43200*100) + 1;
                }else{
                    progress_pm = 1;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-session afternoon angles measured from noon, mirroring getAMAngles.
     */
    private void getPMAngles(List<Statistics> pm_list) {
        try {
            long nowS = sdf.parse(day_now + "12:00:00").getTime() / 1000;  //当天中午12点的时间戳
            if (pm_list.size()>0){
                for (int i = 0; i < pm_list.size(); i++) {
                    if ((pm_list.get(i).getStartTime() - nowS)/60 < 180 ){
                        angles_pm.add(((float)(pm_list.get(i).getStartTime() - nowS)/43200 + 0.75f)*360);
                    }else if (pm_list.get(i).getStartTime()/60 >=180){
                        angles_pm.add(((float)(pm_list.get(i).getStartTime() - nowS)/43200 - 0.25f)*360);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last session always gets its truncated percentage plus 1, with no minimum branch, so
     * 1800 s gives 4 + 1 = 5. Earlier sessions follow the same rule as getAMInfo.
     */
    private void getPMInfo(List<Statistics> pm_list) {
        if (pm_list.size()>0){
            for (int i = 0; i < pm_list.size(); i++) {
                if (i == pm_list.size() - 1) {
                    progress_pmInfo.add((int)((float)(pm_list.get(i).getEndTime() - pm_list.get(i).getStartTime())/43200*100) + 1);
                }else {
                    if ((int)((float)(pm_list.get(i).getEndTime() - pm_list.get(i).getStartTime())/43200 * 100) > 1 ){
                        progress_pmInfo.add((int)((float)(pm_list.get(i).getEndTime() - pm_list.get(i).getStartTime())/43200*100));
                    }else{
                        progress_pmInfo.add(1);
                    }
                }
            }
        }
    }

    //延迟刷新星级显示
    private Handler mHandler = new Handler();
    /**
     * Redraws the stars one second later using whatever starValue holds then, which picks up a
     * response that arrived in the meantime. The first-open branch of onHiddenChanged also calls
     * it.
     */
    public void initCountView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                starView.setStarValue(starValue);
                drawStar(starValue);
            }
        },1000);

    }

    /**
     * Picks a bitmap by band: 0 or less gives star_0, below 60 star_1, then 60, 70, 80 and 90
     * start the next bands, and 95 and above give star_6. For example 72 gives star_3.
     */
    private void drawStar(double starValue){
        if (starValue <= 0){
            starView.setBitmapsource(R.mipmap.star_0);
        } else if(starValue > 0 && starValue < 60) {
            starView.setBitmapsource(R.mipmap.star_1);
        }else if(starValue >= 60 && starValue < 70){
            starView.setBitmapsource(R.mipmap.star_2);
        }else if(starValue >= 70 && starValue < 80){
            starView.setBitmapsource(R.mipmap.star_3);
        }else if(starValue >= 80 && starValue < 90){
            starView.setBitmapsource(R.mipmap.star_4);
        }else if(starValue >= 90 && starValue < 95){
            starView.setBitmapsource(R.mipmap.star_5);
        }else{
            starView.setBitmapsource(R.mipmap.star_6);
        }
    }

    /**
     * Loads the persisted totals and decides whether today's used times must be reset, then
     * applies the stored battery level.
     */
    public void initData() {
        date.setText(year + "年" + month + "月" + day +"日");
        /**
         * 记录总工作时间
         */
        totalTime = MyApplication.getShockTotalTime(getActivity());
        String string = String.valueOf(totalTime);
        if (string != null){
            // A negative stored total is replaced by 0.
            totalTime = totalTime >= 0 ? totalTime : 0;
        }else{
            totalTime = 0;
        }
        /**
         * 设置日期和
         * 目标时间
         */
        targetTime = MyApplication.getTargetTime(getActivity());
        // A positive target with an older date resets today's, morning and afternoon used times to
        // 0. isNewDate also records today's date, so the reset happens once per day. Without a
        // target, the default of 60 is saved instead.
        if (isHasSetTarget(targetTime.getTime())) {
            if (isNewDate(targetTime.getDate())) {
                shockTime = 0;
                starTime = 0 ;
                application.updateTodayUsedTime(getActivity(), shockTime);
                application.updateAMUsedTime(getActivity(), shockTime);
                application.updatePMUsedTime(getActivity(), shockTime);
            } else {
                shockTime = MyApplication.getTodayUsedTime(getActivity());
                shockTime = shockTime > 0 ? shockTime : 0;
            }
        } else {
            MyApplication.saveTime(getActivity(), DEFAULT_TARGET_TIME);
            shockTime = 0;
        }

        // A stored battery of 0 is treated as no reading, and the power view keeps its current
        // value.
        int battery = SPUtils.getInstance().getInt("battery");
        if (battery != 0) {
            powerView.setBattValue(battery);
        }
    }

    /**
     * Compares dates in yyyy-MM-dd form. When they differ it writes today's date before returning
     * true, so a second call on the same day returns false.
     */
    private boolean isNewDate(String lastDate) {
        String nowDate = DateUtil.getCurrentDate("yyyy-MM-dd");
        if (!lastDate.equals(nowDate)) {
            application.updateSetTargetData(getActivity(), nowDate);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);   //获取当前小时
        if (currentHour < 12){
            initUseTime(AM);
            initProgress(AM);
        }else if (currentHour >= 12){
            initUseTime(PM);
            initProgress(PM);
        }
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
                rl_main_panel.setEnabled(true);
                boolean isFirstOpenAPP = ShareUtil.GetTimeState(getActivity());

                currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);   //获取当前小时
                if (isFirstOpenAPP){
                    changeState = 0;
                    starTime = 0;
                    getStarValue();
                    weekUtil.getWeekUsed(onWeekUseListener);
                    // The delayed reload uses the hour read just before. The flag is cleared right
                    // after posting, so this branch runs again only after the flag is set
                    // elsewhere.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getTimeInfo();
                            if (currentHour < 12){
                                initUseTime(AM);
                                initProgress(AM);
                            }else if (currentHour >= 12){
                                initUseTime(PM);
                                initProgress(PM);
                            }
                            initCountView();
                        }
                    },1000);
                    ShareUtil.SaveTimeState(getActivity(),false);
                }else{
                    if (currentHour < 12){
                        initUseTime(AM);
                        initProgress(AM);
                    }else if (currentHour >= 12){
                        initUseTime(PM);
                        initProgress(PM);
                    }
                }
                targetTime = application.getTargetTime(getActivity());
                shockTime = application.getTodayUsedTime(getActivity());
                shockTime = shockTime > 0 ? shockTime : 0;

                totalTime = MyApplication.getShockTotalTime(getActivity());
                String string = String.valueOf(totalTime);
                if (string != null){
                    totalTime = totalTime >= 0 ? totalTime : 0;
                }else{
                    totalTime = 0;
                }
        }else{
            // Hiding disables the panel.
            rl_main_panel.setEnabled(false);
        }
    }

    int star_pm = 0;
    /**
     * Passes the list objects themselves to MyView, so a later getTimeInfo clears and refills the
     * same lists the view already holds.
     */
    public void initProgress(int state) {
        switch (state) {
            case AM:
                myView.setAngle(angle_am);
                myView.setProgress(progress_am);
                myView.setMinutes(angles_am, progress_amInfo);
                break;
            case PM:
                myView.setAngle(angle_pm);
                myView.setProgress(progress_pm);
                myView.setMinutes(angles_pm, progress_pmInfo);
                break;
            case 2:
                break;
        }
    }

    /**
     * Negative battery readings are ignored, so they never overwrite the shown level; disconnects
     * set it to 0 through a separate handler.
     */
    public void onEventMainThread(ReceiveData event){
        if (event.getBatteryValue() < 0){
            return;
        }
        byte battery = event.getBatteryValue();

        powerView.setBattValue(battery);
    }

    /**
     * Redraws the half for the current hour from the values already computed, without reloading
     * the sessions.
     */
    public void onEventMainThread(GengXin event){
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);   //获取当前小时
        if (currentHour < 12){
            initUseTime(AM);
            initProgress(AM);
        }else if (currentHour >= 12){
            initUseTime(PM);
            initProgress(PM);
        }
    }

    public void onEventMainThread(DeviceDisconnect deviceDisconnect){
        powerView.setBattValue(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.massage_hand:
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.massage_hand,null,false));
                break;
            case R.id.massage_auto:
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.breast_chirapsia,null,false));
                break;
            case R.id.music_follow:
                EventBus.getDefault().post(new FragmentToActivityEvent(FragmentTag.music_follower,null,false));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a positive time counts as set; 0 or a negative time makes initData save the default
     * target.
     */
    private boolean isHasSetTarget(int time) {
        return time > 0;
    }

}
