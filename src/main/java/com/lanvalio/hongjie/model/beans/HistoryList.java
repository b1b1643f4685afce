package com.lanvalio.hongjie.model.beans;

/**
 * One massage session from the server; all times are epoch seconds.
 */
public class HistoryList {
    private long id;
    /**
     * Times are long here, while StatisticList.ListBean holds them as int.
     */
    private long createTime;
    private long startTime;
    /**
     * endTime minus startTime is the session length in seconds.
     */
    private long endTime;

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
