/*
 * Holds one MESSAGE_TIME row: GreenDaoManager writes all three times to INTEGER columns, and
 * loadMessageTime returns the rows sorted by startTime.
 */
package com.lanvalio.hongjie.gen;

/**
 * Local table row: one massage session; times in epoch seconds.
 */
public class MessageTime {
    /**
     * Null for a session that is not stored yet; insertMessageTime then lets SQLite pick the id.
     */
    private Long id;
    private long createTime;
    /**
     * Sort key of loadMessageTime, with id as the tie-breaker.
     */
    private long startTime;
    private long endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
