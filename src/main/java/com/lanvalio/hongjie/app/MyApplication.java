/*
 * Starts the process-wide services in onCreate and exposes small static helpers. It stores the
 * application context and the singleton first. It then sets up OkGo with an OkHttp client and
 * MyHttp, opens the GreenDao database, starts Bugly crash reporting and initialises the BLE
 * helper. The static methods read and write usage and target times through SharedUtil preferences.
 * The current user is loaded lazily from GreenDao and cached in mUser.
 */
package com.lanvalio.hongjie.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.clj.fastble.data.BleDevice;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.bleutil.BleUtils;
import com.lanvalio.hongjie.conf.GreenDaoHelper;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.utils.SharedUtil;
import com.lanvalio.hongjie.wenxiong.entity.TargetTime;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {
    public static String USERNAME = "userName";
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    public static MyApplication instance;
    public static BleDevice mConnectDevice;
    private static Context mContext;
    public UserData mUser = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are assigned before any init call, so code reached from those calls can
        // already use getContext and getInstance.
        mContext = getApplicationContext();
        MyApplication.instance = this;
        initOkGo();
        //  初始数据库
        GreenDaoHelper.getInstance();
        CrashReport.initCrashReport(getApplicationContext());
        initFastBle();
    }


    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("OkGo");
        // With print level NONE the interceptor is installed but prints nothing.
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度
        interceptor.setColorLevel(Level.INFO);               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(interceptor);
        OkGo.getInstance().init(this)                       //必须调用初始化
                .setOkHttpClient(builder.build())               //必须调用初始化
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)   //全局统一缓存模式
                .setCacheTime(5 * 60 * 1000);    //设置缓存时间
        MyHttp.init(this);
    }

    private void initFastBle() {
        BleUtils.getInstance().init(this);
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads "total_time", which this class never writes.
     */
    public static int getShockTotalTime(Context context) {
        return SharedUtil.getInt(context, "total_time");
    }

    /**
     * A time of zero or less is ignored. A positive time is stored together with today's date as
     * yyyy-MM-dd, so the target is tied to the day it was set.
     */
    public static void saveTime(Context context, int time) {
        if (time > 0) {
            SharedUtil.putInt(context, "target_time", time);
            SharedUtil.putString(context, "local_date", DateUtil.getCurrentDate
                    ("yyyy-MM-dd"));
        }
    }

    /**
     * 更新设置目标时间的日期
     *
     * @param context
     * @param date
     */
    public static void updateSetTargetData(Context context, String date) {
        SharedUtil.putString(context, "local_date", date);
    }

    /**
     * 更新今日使用时间
     *
     * @param context
     * @param time
     */
    public static void updateTodayUsedTime(Context context, int time) {
        SharedUtil.putInt(context, "use_time", time);
    }

    public static void updateAMUsedTime(Context context, int time) {
        SharedUtil.putInt(context, "use_time_am", time);
    }

    public static void updatePMUsedTime(Context context, int time) {
        SharedUtil.putInt(context, "use_time_pm", time);
    }

    public static int getTodayUsedTime(Context context) {
        return SharedUtil.getInt(context, "use_time");
    }

    /**
     * Combines the two keys written by saveTime into one TargetTime.
     */
    public static TargetTime getTargetTime(Context context) {
        TargetTime targetTime = new TargetTime();
        targetTime.setTime(SharedUtil.getInt(context, "target_time"));
        targetTime.setDate(SharedUtil.getString(context, "local_date"));
        return targetTime;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public static Context getContext() {
        return mContext;
    }

    public UserData getUserData() {
        // Loads the user on first use. If the store returns null, the load is repeated on each
        // call; setUser replaces the cached value.
        if (mUser == null) {
            mUser = GreenDaoManager.getInstance().loadUserData();
        }
        return mUser;
    }

    public void setUser(UserData mUser) {
        this.mUser = mUser;
    }
}
