package com.lanvalio.hongjie.model.beans;

/**
 * Holder of the sessions a statistic is made from.
 */
public class StatisticList {

    /**
     * One session, start and end in epoch seconds; two beans are equal when both times are.
     */
    public static class ListBean {
        /**
         * Seconds held as int, unlike the long times of HistoryList.
         */
        private int startTime;
        private int endTime;

        public int getStartTime() {
            return startTime;
        }

        /**
         * Changing either time of a bean held in a hash set or map makes it unfindable there.
         */
        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false.
            if (!(o instanceof ListBean)) {
                return false;
            }
            ListBean bean = (ListBean) o;
            return startTime == bean.startTime && endTime == bean.endTime;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal beans hash alike. For example, start 10
            // and end 20 give 330.
            return 31 * startTime + endTime;
        }
    }
}
