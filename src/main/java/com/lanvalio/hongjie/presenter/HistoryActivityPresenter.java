/*
 * Fetches usage history for HistoryActivity. getCurrentHistoryList forwards a time range and the
 * caller's own callback to MyHttp, but only while the network is up. The presenter also holds an
 * initially empty list of StatisticList.ListBean, which getListBeans hands out to the activity to
 * fill or read.
 */
package com.lanvalio.hongjie.presenter;

import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.model.beans.StatisticList;
import com.lanvalio.hongjie.utils.DateUtil;
import com.lanvalio.hongjie.wenxiong.activity.HistoryActivity;
import com.lanvalio.hongjie.wenxiong.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史使用记录获得
 */
public class HistoryActivityPresenter {

    private HistoryActivity mHistoryActivity;
    private List<StatisticList.ListBean> mListBeans;

    public HistoryActivityPresenter(HistoryActivity historyActivity) {
        mHistoryActivity = historyActivity;
        mListBeans = new ArrayList<>();
    }

    /**
     * 有网络时请求指定时间段内的历史记录
     *
     * @param callback 回调
     */
    public void getCurrentHistoryList(long startTime, long endTime, MyHttpCallback callback) {
        // When offline, the call returns silently and the callback is never invoked, so the caller
        // gets neither success nor error.
        if (NetUtil.isNetworkConnected(mHistoryActivity)) {
            MyHttp.getCurrentHistoryList(startTime, endTime, callback);
        }
    }

    public List<StatisticList.ListBean> getListBeans() {
        // The live list is returned rather than a copy, so changes the activity makes are visible
        // here.
        return mListBeans;
    }

    /**
     * 计算本周第一天,结果未被使用
     */
    public void getWeekMessageTime() {
        DateUtil.getFirstDayOfWeek("yyyy-MM-dd HH:mm:ss");
    }
}
