/*
 * Loads usage records from the local MessageTime table and splits them into morning and afternoon
 * lists of Statistics by comparing each start time with today's noon. removeRepeat can then drop
 * entries that share a start time. loadAllMessageData appends without clearing, so calling it
 * twice adds every record again.
 */
package com.lanvalio.hongjie.presenter;

import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.MessageTime;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.wenxiong.entity.Statistics;
import com.lanvalio.hongjie.wenxiong.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPresenter {

    List<Statistics> mAmList;
    List<Statistics> mPmList;
    private MainFragment mMainFragment;

    public MainFragmentPresenter(MainFragment mainFragment) {
        mMainFragment = mainFragment;
        mAmList = new ArrayList<>();
        mPmList = new ArrayList<>();
    }

    /**
     * 从数据库中得到当前用户的所有测肤数据记录,并根据时间划分
     */
    public void loadAllMessageData() {
        List<MessageTime> messageTimes = GreenDaoManager.getInstance().loadMessageTime();
        if (messageTimes != null && messageTimes.size() > 0) {
            // The day start is divided by 1000 to get seconds, and noon is 43,200 seconds later;
            // e.g. a day start of 1,000,000,000 s puts noon at 1,000,043,200 s, so stored start
            // times are compared in seconds.
            long firstTodayTime = DateUtil.getFirstTimeOfDay() / 1000;
            // 中午划分
            long resultTime = firstTodayTime + 12L * 60 * 60;
            for (MessageTime messageTime : messageTimes) {
                long startTime = messageTime.getStartTime();
                long endTime = messageTime.getEndTime();
                Statistics statistics = new Statistics();
                // Times are narrowed from long to int for Statistics.
                statistics.setStartTime((int) startTime);
                statistics.setEndTime((int) endTime);
                // Records starting from noon on go to mPmList, the rest to mAmList.
                if (startTime >= resultTime) {
                    mPmList.add(statistics);
                } else {
                    mAmList.add(statistics);
                }
            }
        }
    }

    /**
     * 去掉重复数据
     */
    public void removeRepeat(List<Statistics> statistics) {
        // Keeps the first entry for each start time. j runs downward, so a removal never shifts an
        // index that is still to be checked; e.g. start times [5, 7, 5, 5] become [5, 7].
        for (int i = 0; i < statistics.size() - 1; i++) {
            for (int j = statistics.size() - 1; j > i; j--) {
                if (statistics.get(j).getStartTime() == statistics.get(i).getStartTime()) {
                    statistics.remove(j);
                }
            }
        }
    }

    public List<Statistics> getAmList() {
        return mAmList;
    }

    public List<Statistics> getPmList() {
        return mPmList;
    }

}
