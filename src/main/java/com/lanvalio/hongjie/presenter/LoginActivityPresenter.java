/*
 * Drives the login screen: it sends credentials to the server, stores the returned profile
 * locally, then fetches today's history records and reduces them to a total minute count before
 * telling the activity to move on. The success callback in login chains into saveSql and then
 * getHistoryList, so the history request starts only after the profile has been written. Each
 * failure path reports back through a LoginActivity method. The constructor builds mTimeList,
 * today's 24 hour-start timestamps in seconds, which initUseTime needs in order to split records
 * into the per-hour mHeight array. getStatiList removes records with repeated end times and
 * narrows each record to a start/end pair for that calculation.
 */
package com.lanvalio.hongjie.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.activitys.LoginActivity;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.MessageTime;
import com.lanvalio.hongjie.gen.UserData;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.UserModel;
import com.lanvalio.hongjie.model.beans.HistoryList;
import com.lanvalio.hongjie.model.beans.StatisticList;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds no threading logic of its own; every result reaches the activity through the callbacks
 * passed to MyHttp.
 */
public class LoginActivityPresenter {

    /**
     * The view that receives every outcome, and also the Context passed to ShareUtil when values
     * are saved.
     */
    private LoginActivity mLoginActivity;

    /**
     * The hour table is built once here, so it covers the calendar day on which this presenter was
     * created, not the day of a later call.
     */
    public LoginActivityPresenter(LoginActivity loginActivity) {
        mLoginActivity = loginActivity;
        // Must run before initUseTime, which reads mTimeList by index 0 to 23.
        initTime();
    }

    /**
     * Starts the login request and returns at once; the outcome arrives later in onSuccess or
     * onError.
     */
    public void login(final String username, final String password) {
        MyHttp.login(username, password, new MyHttpCallback() {
            @Override
            public void onSuccess(String body) {
                // Everything below, including saveSql and the start of the history request, runs
                // inside this try. Any exception from JSON parsing, a null body field, or a
                // non-numeric register time ends as loginError.
                try {
                    BaseModel<UserModel> baseModel = Utils.fromJsonObject(body, UserModel.class);
                    int code = baseModel.getCode();
                    // Only code 200 counts as success; the server's other codes are mapped to
                    // specific screens in the switch below.
                    if (code == 200) {
                        // The username is written to preferences, the analytics sign-in is
                        // recorded and the credentials are stored in the local database before the
                        // profile is saved.
                        SPUtils.getInstance().put("username",username);
                        MobclickAgent.onProfileSignIn(username);
                        GreenDaoManager.getInstance().insertLoginData(username, password);
                        UserModel userModel = baseModel.getData();
                        // Writes the profile to the database and to MyApplication before the
                        // history request runs, so later screens can read the user.
                        saveSql(userModel);
                        // Fire-and-forget: no callback is passed, so its result does not affect
                        // the login flow.
                        MyHttp.uploadLocation();
                        // Navigation waits for this second request. The activity is only told to
                        // move on from inside getHistoryList's callback, not here.
                        getHistoryList();
                    } else {
                        // Non-200 codes: -10005 and -10004 have dedicated handlers, and every
                        // other code is shown as a network error.
                        switch (code) {
                            // Wrong password.
                            case -10005:
                                mLoginActivity.passwordError();
                                break;
                            // The account does not exist, so the typed username is handed back to
                            // the activity.
                            case -10004:
                                mLoginActivity.noRegister(username);
                                break;
                            // Any unrecognised server code, for example 500, takes the same path
                            // as a transport failure.
                            default:
                                mLoginActivity.networkError();
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A fixed message is shown here, whatever exception was thrown.
                    mLoginActivity.loginError("登录失败");
                }
            }

            @Override
            public void onError(String error_msg) {
                // Transport-level failure from MyHttp; the server gave no parsed code.
                mLoginActivity.networkError();
            }
        });
    }


    /**
     * Copies the server's UserModel into a local UserData row, replacing zero values with defaults
     * so later screens always have something to show.
     */
    private void saveSql(UserModel userModel) {
        UserData userData = new UserData();

        // The id is always 1, so every login writes the same row key rather than adding another
        // user row.
        userData.setId(1L);

        userData.setUserId(userModel.getUid());

        String username = userModel.getUsername();
        userData.setUsername(username);

        userData.setMobile(userModel.getMobile());

        userData.setRegisterTime(userModel.getRegister_time());

        userData.setLoginTime(userModel.getLogin_time());

        String nickname = userModel.getNickname();
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the account
        // username.
        if (TextUtils.isEmpty(nickname)) {
            nickname = username;
        }
        userData.setNickName(nickname);

        userData.setAvatar(userModel.getAvatar());

        userData.setAge(userModel.getAge());

        // A zero emotion value is stored as 1.
        int emotion = userModel.getEmotion();
        if (emotion == 0) {
            emotion = 1;
        }
        userData.setEmotion(emotion);

        userData.setGender(userModel.getGender());

        // Zero height becomes 160; a server value of, say, 172 is kept unchanged.
        int height = userModel.getHeight();
        if (height == 0) {
            height = 160;
        }
        userData.setHeight(height);

        userData.setOil(userModel.getOil());

        userData.setWater(userModel.getWater());

        // Zero weight becomes 50.
        int weight = userModel.getWeight();
        if (weight == 0) {
            weight = 50;
        }
        userData.setWeight(weight);

        // Zero birth is replaced with the fixed fallback value below; any non-zero value is kept
        // as sent.
        long birth = userModel.getBirth();
        if (birth == 0) {
            birth = 586969200;
        }
        userData.setBirth(birth);

        // The same object is stored in the database and set as the application's current user, so
        // both hold identical values at this point.
        GreenDaoManager.getInstance().insetUserData(userData);
        MyApplication.getInstance().setUser(userData);
        // Long.parseLong throws NumberFormatException for a null or non-numeric register time.
        // That exception propagates to login's catch, after the database row and the application
        // user have already been set.
        ShareUtil.saveRegisterTime(mLoginActivity, Long.parseLong(userModel.getRegister_time()));
    }

    /**
     * Replaces the locally cached MessageTime rows with today's records from the server, stores
     * the derived usage minutes, then tells the activity to move on.
     */
    public void getHistoryList() {
        // The local table is cleared before the request is sent, so after a failed request it
        // stays empty.
        GreenDaoManager.getInstance().deleteAllMessageTime();
        // Both bounds are divided by 1000 before being sent as the query range. Only
        // firstTimeOfDay is final, though neither is read inside the callback.
        final long firstTimeOfDay = DateUtil.getFirstTimeOfDay()/1000;
        long lastTimeOfDay = DateUtil.getLastTimeOfDay()/1000;
        MyHttp.getCurrentHistoryList(firstTimeOfDay, lastTimeOfDay, new MyHttpCallback() {

            @Override
            public void onSuccess(String body) {
                // Unlike login, this callback has no try/catch, so a parsing exception here is not
                // turned into loginError.
                BaseModel<List<HistoryList>> baseModel = Utils.fromJsonArray(body, HistoryList.class);
                // When the response code is not 200, the server's message is shown as a login
                // error.
                if (baseModel.getCode() == 200) {
                    List<HistoryList> dataList = baseModel.getData();
                    // An empty list stores 0 as the start time and still proceeds to
                    // turnOtherView.
                    if (dataList.size() > 0) {
                        List<MessageTime> messageTimes = new ArrayList<>();
                        // Each server record becomes one MessageTime with the same id and times.
                        // This copy is made before getStatiList, so every record is stored,
                        // including those with repeated end times.
                        for (HistoryList historyList : dataList) {
                            MessageTime messageTime = new MessageTime();
                            messageTime.setId(historyList.getId());
                            messageTime.setCreateTime(historyList.getCreateTime());
                            messageTime.setStartTime(historyList.getStartTime());
                            messageTime.setEndTime(historyList.getEndTime());
                            messageTimes.add(messageTime);
                        }

                        // Inserted as one list after the loop, so nothing is written if building a
                        // row throws.
                        GreenDaoManager.getInstance().insertMessageTimeList(messageTimes);
                        // getStatiList removes duplicates from dataList itself, so dataList is
                        // shorter after this call.
                        List<StatisticList.ListBean> list = getStatiList(dataList);

                        // The returned value is the sum of the per-hour minutes in mHeight, not a
                        // timestamp. Since mHeight is only added to, a second call on the same
                        // presenter adds onto earlier totals.
                        long starTime = initUseTime(list);

                        // The minute total is saved under ShareUtil's start-time key.
                        ShareUtil.SaveStarTime(mLoginActivity, starTime);
                    } else {
                        ShareUtil.SaveStarTime(mLoginActivity, 0);
                    }

                    // Reached for both the empty and the non-empty list, but only when the code is
                    // 200.
                    mLoginActivity.turnOtherView();
                } else {
                    mLoginActivity.loginError(baseModel.getMessage());
                }
            }

            @Override
            public void onError(String error_msg) {
                // Failure of this second request is reported like a login network error, even
                // though the login itself succeeded.
                mLoginActivity.networkError();
            }
        });
    }

    /**
     * Keeps the first record for each end time and converts the rest to ListBean start/end pairs.
     * The passed list is modified in place.
     */
    public List<StatisticList.ListBean> getStatiList(List<HistoryList> list) {
        List<StatisticList.ListBean> statistics = new ArrayList<>();
        // 去掉结束时间重复的记录
        for (int i = 0; i < list.size() - 1; i++) {
            // Scanning j downward means each remove(j) only shifts elements above j, so the
            // indexes still to be checked stay valid. Example with end times [10, 20, 10, 10]: for
            // i = 0, indexes 3 and 2 are removed, giving [10, 20]; for i = 1 the inner loop no
            // longer runs.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getEndTime() == list.get(i).getEndTime()) {
                    list.remove(j);
                }
            }
        }
        // Record order is kept, so the first occurrence of each end time survives.
        for (HistoryList list1 : list) {
            StatisticList.ListBean listBean = new StatisticList.ListBean();
            // Times are narrowed to int here; initUseTime widens them back to long.
            listBean.setStartTime((int) list1.getStartTime());
            listBean.setEndTime((int) list1.getEndTime());
            statistics.add(listBean);
        }
        // Returns a new list; an empty input gives an empty result.
        return statistics;
    }

    /**
     * Minutes of use per hour of the day, index 0 for 00:00 to 00:59 through 23 for 23:00 to
     * 23:59. It starts at zero and is only ever added to.
     */
    int[] mHeight = new int[24];

    /**
     * Today's 24 hour-start times in epoch seconds, in order, filled once by initTime.
     */
    private List<Long> mTimeList;
    /**
     * Uses the device's default time zone, so the hour boundaries are local times.
     */
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Builds the string for today's date and parses it once for each hour from 00:00:00 to
     * 23:00:00, storing each result in seconds.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Calendar.MONTH is zero-based, so January gives 0; adding 1 turns it into the calendar
        // month the parser expects.
        month++;

        // Month and day are not zero-padded, for example 2/5 rather than 02/05; SimpleDateFormat
        // still parses these against MM and dd.
        String data = year + "/" + month + "/" + day;

        // A new list is created on every call, so calling this again would replace rather than add
        // to the boundaries.
        mTimeList = new ArrayList<>();
        long data1;
        try {
            // getTime() is in milliseconds, so dividing by 1000 gives seconds, the same unit
            // initUseTime compares start and end times against.
            data1 = mSimpleDateFormat.parse(data + " 00:00:00").getTime() / 1000;
            long data2 = mSimpleDateFormat.parse(data + " 01:00:00").getTime() / 1000;
            long data3 = mSimpleDateFormat.parse(data + " 02:00:00").getTime() / 1000;
            long data4 = mSimpleDateFormat.parse(data + " 03:00:00").getTime() / 1000;
            long data5 = mSimpleDateFormat.parse(data + " 04:00:00").getTime() / 1000;
            long data6 = mSimpleDateFormat.parse(data + " 05:00:00").getTime() / 1000;
            long data7 = mSimpleDateFormat.parse(data + " 06:00:00").getTime() / 1000;
            long data8 = mSimpleDateFormat.parse(data + " 07:00:00").getTime() / 1000;
            long data9 = mSimpleDateFormat.parse(data + " 08:00:00").getTime() / 1000;
            long data10 = mSimpleDateFormat.parse(data + " 09:00:00").getTime() / 1000;
            long data11 = mSimpleDateFormat.parse(data + " 10:00:00").getTime() / 1000;
            long data12 = mSimpleDateFormat.parse(data + " 11:00:00").getTime() / 1000;
            long data13 = mSimpleDateFormat.parse(data + " 12:00:00").getTime() / 1000;
            long data14 = mSimpleDateFormat.parse(data + " 13:00:00").getTime() / 1000;
            long data15 = mSimpleDateFormat.parse(data + " 14:00:00").getTime() / 1000;
            long data16 = mSimpleDateFormat.parse(data + " 15:00:00").getTime() / 1000;
            long data17 = mSimpleDateFormat.parse(data + " 16:00:00").getTime() / 1000;
            long data18 = mSimpleDateFormat.parse(data + " 17:00:00").getTime() / 1000;
            long data19 = mSimpleDateFormat.parse(data + " 18:00:00").getTime() / 1000;
            long data20 = mSimpleDateFormat.parse(data + " 19:00:00").getTime() / 1000;
            long data21 = mSimpleDateFormat.parse(data + " 20:00:00").getTime() / 1000;
            long data22 = mSimpleDateFormat.parse(data + " 21:00:00").getTime() / 1000;
            long data23 = mSimpleDateFormat.parse(data + " 22:00:00").getTime() / 1000;
            long data24 = mSimpleDateFormat.parse(data + " 23:00:00").getTime() / 1000;
            // All 24 parses run before any add, so if one parse throws, none are added and
            // mTimeList stays empty.
            mTimeList.add(data1);
            mTimeList.add(data2);
            mTimeList.add(data3);
            mTimeList.add(data4);
            mTimeList.add(data5);
            mTimeList.add(data6);
            mTimeList.add(data7);
            mTimeList.add(data8);
            mTimeList.add(data9);
            mTimeList.add(data10);
            mTimeList.add(data11);
            mTimeList.add(data12);
            mTimeList.add(data13);
            mTimeList.add(data14);
            mTimeList.add(data15);
            mTimeList.add(data16);
            mTimeList.add(data17);
            mTimeList.add(data18);
            mTimeList.add(data19);
            mTimeList.add(data20);
            mTimeList.add(data21);
            mTimeList.add(data22);
            mTimeList.add(data23);
            mTimeList.add(data24);
        } catch (ParseException e) {
            // Parse errors are only printed. An empty mTimeList then makes initUseTime throw
            // IndexOutOfBoundsException on its first record.
            e.printStackTrace();
        }
    }

    /**
     * Adds each record's duration in whole minutes to the hour bucket of its start time and
     * returns the sum of all 24 buckets. A record that crosses one hour boundary is split between
     * that hour and the next. Start times before today's midnight match no branch and add nothing.
     */
    public long initUseTime(List<StatisticList.ListBean> list) {
        // A null list skips the loop but still returns the sum of whatever mHeight already holds.
        if (list != null) {
            for (StatisticList.ListBean bean : list) {
                long startTime = bean.getStartTime();
                long endTime = bean.getEndTime();
                // Every branch down to hour 22 has the same pattern; only the bucket index and the
                // boundary pair change.
                if (startTime >= mTimeList.get(0) && startTime < mTimeList.get(1)) {
                    // Record stays inside the hour: seconds are truncated, so 59 seconds of use
                    // adds 0 minutes.
                    if (endTime < mTimeList.get(1)) {
                        mHeight[0] += (endTime - startTime) / 60;
                    } else {
                        // Minutes from the start time to the next hour's boundary go to this hour.
                        mHeight[0] += (mTimeList.get(1) - startTime) / 60;
                        // All time past the boundary goes to the next bucket, even if the record
                        // runs on for several more hours.
                        mHeight[1] += (endTime - mTimeList.get(1)) / 60;
                        // The two leftover second amounts are combined. If they reach a full
                        // minute, one extra minute goes to the first hour. Example: start
                        // 01:50:30, end 02:10:45 gives 570 s (9 min, remainder 30) and 645 s (10
                        // min, remainder 45); 30 + 45 = 75 > 59, so bucket 1 becomes 10 and bucket
                        // 2 becomes 10, a total of 20.
                        if ((mTimeList.get(1) - startTime) % 60 + (endTime - mTimeList.get(1)) % 60 > 59) {
                            mHeight[0] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(1) && startTime < mTimeList.get(2)) {
                    // Same split as above for the 01:00 hour, using boundaries 1 and 2.
                    if (endTime < mTimeList.get(2)) {
                        mHeight[1] += (endTime - startTime) / 60;
                    } else {
                        mHeight[1] += (mTimeList.get(2) - startTime) / 60;
                        mHeight[2] += (endTime - mTimeList.get(2)) / 60;
                        if ((mTimeList.get(2) - startTime) % 60 + (endTime - mTimeList.get(2)) % 60 > 59) {
                            mHeight[1] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(2) && startTime < mTimeList.get(3)) {
                    if (endTime < mTimeList.get(3)) {
                        mHeight[2] += (endTime - startTime) / 60;
                    } else {
                        mHeight[2] += (mTimeList.get(3) - startTime) / 60;
                        mHeight[3] += (endTime - mTimeList.get(3)) / 60;
                        if ((mTimeList.get(3) - startTime) % 60 + (endTime - mTimeList.get(3)) % 60 > 59) {
                            mHeight[2] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(3) && startTime < mTimeList.get(4)) {
                    if (endTime < mTimeList.get(4)) {
                        mHeight[3] += (endTime - startTime) / 60;
                    } else {
                        mHeight[3] += (mTimeList.get(4) - startTime) / 60;
                        mHeight[4] += (endTime - mTimeList.get(4)) / 60;
                        if ((mTimeList.get(4) - startTime) % 60 + (endTime - mTimeList.get(4)) % 60 > 59) {
                            mHeight[3] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(4) && startTime < mTimeList.get(5)) {
                    if (endTime < mTimeList.get(5)) {
                        mHeight[4] += (endTime - startTime) / 60;
                    } else {
                        mHeight[4] += (mTimeList.get(5) - startTime) / 60;
                        mHeight[5] += (endTime - mTimeList.get(5)) / 60;
                        if ((mTimeList.get(5) - startTime) % 60 + (endTime - mTimeList.get(5)) % 60 > 59) {
                            mHeight[4] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(5) && startTime < mTimeList.get(6)) {
                    if (endTime < mTimeList.get(6)) {
                        mHeight[5] += (endTime - startTime) / 60;
                    } else {
                        mHeight[5] += (mTimeList.get(6) - startTime) / 60;
                        mHeight[6] += (endTime - mTimeList.get(6)) / 60;
                        if ((mTimeList.get(6) - startTime) % 60 + (endTime - mTimeList.get(6)) % 60 > 59) {
                            mHeight[5] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(6) && startTime < mTimeList.get(7)) {
                    if (endTime < mTimeList.get(7)) {
                        mHeight[6] += (endTime - startTime) / 60;
                    } else {
                        mHeight[6] += (mTimeList.get(7) - startTime) / 60;
                        mHeight[7] += (endTime - mTimeList.get(7)) / 60;
                        if ((mTimeList.get(7) - startTime) % 60 + (endTime - mTimeList.get(7)) % 60 > 59) {
                            mHeight[6] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(7) && startTime < mTimeList.get(8)) {
                    if (endTime < mTimeList.get(8)) {
                        mHeight[7] += (endTime - startTime) / 60;
                    } else {
                        mHeight[7] += (mTimeList.get(8) - startTime) / 60;
                        mHeight[8] += (endTime - mTimeList.get(8)) / 60;
                        if ((mTimeList.get(8) - startTime) % 60 + (endTime - mTimeList.get(8)) % 60 > 59) {
                            mHeight[7] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(8) && startTime < mTimeList.get(9)) {
                    if (endTime < mTimeList.get(9)) {
                        mHeight[8] += (endTime - startTime) / 60;
                    } else {
                        mHeight[8] += (mTimeList.get(9) - startTime) / 60;
                        mHeight[9] += (endTime - mTimeList.get(9)) / 60;
                        if ((mTimeList.get(9) - startTime) % 60 + (endTime - mTimeList.get(9)) % 60 > 59) {
                            mHeight[8] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(9) && startTime < mTimeList.get(10)) {
                    if (endTime < mTimeList.get(10)) {
                        mHeight[9] += (endTime - startTime) / 60;
                    } else {
                        mHeight[9] += (mTimeList.get(10) - startTime) / 60;
                        mHeight[10] += (endTime - mTimeList.get(10)) / 60;
                        if ((mTimeList.get(10) - startTime) % 60 + (endTime - mTimeList.get(10)) % 60 > 59) {
                            mHeight[9] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(10) && startTime < mTimeList.get(11)) {
                    if (endTime < mTimeList.get(11)) {
                        mHeight[10] += (endTime - startTime) / 60;
                    } else {
                        mHeight[10] += (mTimeList.get(11) - startTime) / 60;
                        mHeight[11] += (endTime - mTimeList.get(11)) / 60;
                        if ((mTimeList.get(11) - startTime) % 60 + (endTime - mTimeList.get(11)) % 60 > 59) {
                            mHeight[10] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(11) && startTime < mTimeList.get(12)) {
                    if (endTime < mTimeList.get(12)) {
                        mHeight[11] += (endTime - startTime) / 60;
                    } else {
                        mHeight[11] += (mTimeList.get(12) - startTime) / 60;
                        mHeight[12] += (endTime - mTimeList.get(12)) / 60;
                        if ((mTimeList.get(12) - startTime) % 60 + (endTime - mTimeList.get(12)) % 60 > 59) {
                            mHeight[11] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(12) && startTime < mTimeList.get(13)) {
                    if (endTime < mTimeList.get(13)) {
                        mHeight[12] += (endTime - startTime) / 60;
                    } else {
                        mHeight[12] += (mTimeList.get(13) - startTime) / 60;
                        mHeight[13] += (endTime - mTimeList.get(13)) / 60;
                        if ((mTimeList.get(13) - startTime) % 60 + (endTime - mTimeList.get(13)) % 60 > 59) {
                            mHeight[12] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(13) && startTime < mTimeList.get(14)) {
                    if (endTime < mTimeList.get(14)) {
                        mHeight[13] += (endTime - startTime) / 60;
                    } else {
                        mHeight[13] += (mTimeList.get(14) - startTime) / 60;
                        mHeight[14] += (endTime - mTimeList.get(14)) / 60;
                        if ((mTimeList.get(14) - startTime) % 60 + (endTime - mTimeList.get(14)) % 60 > 59) {
                            mHeight[13] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(14) && startTime < mTimeList.get(15)) {
                    if (endTime < mTimeList.get(15)) {
                        mHeight[14] += (endTime - startTime) / 60;
                    } else {
                        mHeight[14] += (mTimeList.get(15) - startTime) / 60;
                        mHeight[15] += (endTime - mTimeList.get(15)) / 60;
                        if ((mTimeList.get(15) - startTime) % 60 + (endTime - mTimeList.get(15)) % 60 > 59) {
                            mHeight[14] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(15) && startTime < mTimeList.get(16)) {
                    if (endTime < mTimeList.get(16)) {
                        mHeight[15] += (endTime - startTime) / 60;
                    } else {
                        mHeight[15] += (mTimeList.get(16) - startTime) / 60;
                        mHeight[16] += (endTime - mTimeList.get(16)) / 60;
                        if ((mTimeList.get(16) - startTime) % 60 + (endTime - mTimeList.get(16)) % 60 > 59) {
                            mHeight[15] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(16) && startTime < mTimeList.get(17)) {
                    if (endTime < mTimeList.get(17)) {
                        mHeight[16] += (endTime - startTime) / 60;
                    } else {
                        mHeight[16] += (mTimeList.get(17) - startTime) / 60;
                        mHeight[17] += (endTime - mTimeList.get(17)) / 60;
                        if ((mTimeList.get(17) - startTime) % 60 + (endTime - mTimeList.get(17)) % 60 > 59) {
                            mHeight[16] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(17) && startTime < mTimeList.get(18)) {
                    if (endTime < mTimeList.get(18)) {
                        mHeight[17] += (endTime - startTime) / 60;
                    } else {
                        mHeight[17] += (mTimeList.get(18) - startTime) / 60;
                        mHeight[18] += (endTime - mTimeList.get(18)) / 60;
                        if ((mTimeList.get(18) - startTime) % 60 + (endTime - mTimeList.get(18)) % 60 > 59) {
                            mHeight[17] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(18) && startTime < mTimeList.get(19)) {
                    if (endTime < mTimeList.get(19)) {
                        mHeight[18] += (endTime - startTime) / 60;
                    } else {
                        mHeight[18] += (mTimeList.get(19) - startTime) / 60;
                        mHeight[19] += (endTime - mTimeList.get(19)) / 60;
                        if ((mTimeList.get(19) - startTime) % 60 + (endTime - mTimeList.get(19)) % 60 > 59) {
                            mHeight[18] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(19) && startTime < mTimeList.get(20)) {
                    if (endTime < mTimeList.get(20)) {
                        mHeight[19] += (endTime - startTime) / 60;
                    } else {
                        mHeight[19] += (mTimeList.get(20) - startTime) / 60;
                        mHeight[20] += (endTime - mTimeList.get(20)) / 60;
                        if ((mTimeList.get(20) - startTime) % 60 + (endTime - mTimeList.get(20)) % 60 > 59) {
                            mHeight[19] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(20) && startTime < mTimeList.get(21)) {
                    if (endTime < mTimeList.get(21)) {
                        mHeight[20] += (endTime - startTime) / 60;
                    } else {
                        mHeight[20] += (mTimeList.get(21) - startTime) / 60;
                        mHeight[21] += (endTime - mTimeList.get(21)) / 60;
                        if ((mTimeList.get(21) - startTime) % 60 + (endTime - mTimeList.get(21)) % 60 > 59) {
                            mHeight[20] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(21) && startTime < mTimeList.get(22)) {
                    if (endTime < mTimeList.get(22)) {
                        mHeight[21] += (endTime - startTime) / 60;
                    } else {
                        mHeight[21] += (mTimeList.get(22) - startTime) / 60;
                        mHeight[22] += (endTime - mTimeList.get(22)) / 60;
                        if ((mTimeList.get(22) - startTime) % 60 + (endTime - mTimeList.get(22)) % 60 > 59) {
                            mHeight[21] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(22) && startTime < mTimeList.get(23)) {
                    if (endTime < mTimeList.get(23)) {
                        mHeight[22] += (endTime - startTime) / 60;
                    } else {
                        mHeight[22] += (mTimeList.get(23) - startTime) / 60;
                        mHeight[23] += (endTime - mTimeList.get(23)) / 60;
                        if ((mTimeList.get(23) - startTime) % 60 + (endTime - mTimeList.get(23)) % 60 > 59) {
                            mHeight[22] += 1;
                        }
                    }
                } else if (startTime >= mTimeList.get(23)) {
                    // The last hour has no following boundary in mTimeList, so the whole duration
                    // goes to bucket 23 unsplit, and the truncated seconds are not rounded up.
                    mHeight[23] += (endTime - startTime) / 60;
                }
            }
        }
        // The total is summed over all 24 buckets, including minutes added by earlier calls on
        // this presenter.
        long starTime = 0;
        // mHeight.length is always 24, matching the size of mTimeList.
        for (int i = 0; i < mHeight.length; i++) {
            starTime += mHeight[i];
        }
        // The result is in minutes. For the single example record above it is 20.
        return starTime;
    }
}
