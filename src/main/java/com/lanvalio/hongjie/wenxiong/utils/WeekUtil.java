/*
 * Turns a server's usage history into seven whole-minute totals, one per day of the
 * Monday-to-Sunday week that held the moment the object was built. The constructor fixes that
 * week. getMondayPlus finds the offset back to Monday, the day helpers format each day as
 * yyyy/MM/dd, and initData joins those strings with the times marks and parses them into seven
 * tables of epoch seconds. getWeekUsed zeroes height and requests that week's records. On a
 * code-200 reply, getStatiList removes records that repeat an end time and copies start and end
 * into ListBean objects. parseTime then finds the mark range holding each start, adds the record's
 * minutes to that day's slot and hands the array to the listener.
 */
package com.lanvalio.hongjie.wenxiong.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.beans.HistoryList;
import com.lanvalio.hongjie.model.beans.StatisticList;
import com.lanvalio.hongjie.utils.Utils;
import com.lanvalio.hongjie.wenxiong.entity.Statistics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each instance owns one week's mark tables and one height array, and getWeekUsed may be called
 * again to refetch the same week. All per-call state lives in fields, so one instance serves one
 * request at a time.
 */
public class WeekUtil {


    List<Statistics> list;
    private Gson mGson = new Gson();
    Activity activity;
    /**
     * Set by getWeekUsed before the request starts and read by parseTime when the totals are
     * ready. Each call replaces it, so if two calls overlap, both replies report through the
     * listener stored last.
     */
    private OnWeekUseListener onWeekUseListener;

    MyApplication application;
    /**
     * Parses a dateFormat day string followed by a times entry, so its pattern must be
     * dateFormat's pattern, one space, then HH:mm:ss. Each times entry supplies that leading
     * space. It uses the default time zone, so the parsed marks are local clock times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Captured once while the fields are initialized, and getMondayPlus reads its weekday. The
     * week therefore stays the one current at construction, even if getWeekUsed runs days later.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    private String day_now = year+"/"+month+"/"+day;


    /**
     * 设置显示图标的数据
     */
    int[] height = new int[7];
    /**
     * For each index i, joins every day's yyyy/MM/dd string with times[i], parses the result with
     * sdf and stores the milliseconds divided by 1000 in that day's table. It runs from the
     * constructor, after all field initializers, because Java runs instance initializers in text
     * order before the constructor body, so times, the tables and both formats already exist here.
     */
    private void initData(Activity activity){
        try {
            // The bound is times.length, which must not exceed the 25 slots of each table, or the
            // writes throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < times.length; i++){
                // getTime() gives milliseconds, and dividing by 1000 gives the seconds that
                // getWeekUsed sends and parseTime compares against. Two marks 3,600,000 ms apart
                // become 3600 apart. Each helper call recomputes its day string, so one pass of
                // the loop formats seven dates.
                mon_time[i] = sdf.parse(getCurrentMonday()+ times[i]).getTime()/1000;
                tus_time[i] = sdf.parse(getTuesday()+ times[i]).getTime()/1000;
                wen_time[i] = sdf.parse(getWednesday()+ times[i]).getTime()/1000;
                thu_time[i] = sdf.parse(getThursday()+ times[i]).getTime()/1000;
                fri_time[i] = sdf.parse(getFriday()+ times[i]).getTime()/1000;
                sta_time[i] = sdf.parse(getSaturday() + times[i]).getTime()/1000;
                // sun_time comes from getSunday, the Sunday six days after this week's
                // Monday. The seven rows therefore run in time order, and the else-if chain in
                // parseTime relies on that order.
                sun_time[i] = sdf.parse(getSunday() + times[i]).getTime()/1000;
            }

        } catch (ParseException e) {
            // A failed parse ends the whole loop, so every slot of any table not yet written keeps
            // its default 0.
            e.printStackTrace();
        }
    }
    /**
     * Building the object fixes the week, because calendar is captured during field initialization
     * and initData fills the tables here. Nothing in the class refills them later.
     */
    public WeekUtil(Activity activity){
        this.activity = activity;
        // The cast throws ClassCastException if the activity's application is not a MyApplication,
        // so construction fails before any table is filled.
        application = (MyApplication) activity.getApplication();
        // Must run before getWeekUsed can work, because the request range and every parseTime
        // comparison read the tables it fills.
        initData(activity);
    }

    /**
     * Resets all seven totals to 0 so a new getWeekUsed does not add to the previous one. onValue
     * receives this same array object, so a listener that keeps the reference sees it zeroed by
     * the next getWeekUsed call.
     */
    public void CleanTime(){
        for (int i = 0; i< height.length; i++){
            height[i] = 0;
        }
    }

    /**
     * Returns the day offset from the captured calendar's date back to Monday of its week, with
     * Sunday taken as the last day of the week. Calendar.DAY_OF_WEEK counts Sunday as 1 through
     * Saturday as 7.
     */
    private int getMondayPlus() {
        // 返回当前日期是一星期的第几天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Sunday (1) would give 2 - 1 = +1, the next Monday, so it is handled apart. -6 steps back
        // to the Monday six days earlier.
        if (dayOfWeek == 1) {
            return -6;
        } else {
            // Monday (2) gives 0, Wednesday (4) gives -2 and Saturday (7) gives -5, each landing
            // on that week's Monday.
            return 2 - dayOfWeek;
        }
    }

    /**
     * Formats Monday of the week as yyyy/MM/dd. The offset comes from the captured calendar, while
     * the base date is read from the clock on each call. Only the date part is formatted, so the
     * time of day drops out.
     */
    private String getCurrentMonday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Adding to DATE rolls over months and years, so an offset of -5 from the 3rd of a month
        // lands in the previous month.
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();
        return dateFormat.format(monday);
    }

    /**
     * Monday's offset plus 6 gives Sunday of the same week. On a Sunday the offset is -6, so 6 +
     * -6 = 0 returns today's date.
     */
    private String getSunday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 6 + mondayPlus);
        Date sunday = currentDate.getTime();
        return dateFormat.format(sunday);
    }

    /**
     * Offset 1 + mondayPlus. On a Wednesday that is 1 + -2 = -1, the day before.
     */
    private String getTuesday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 1 + mondayPlus);
        Date tuesday = currentDate.getTime();
        return dateFormat.format(tuesday);
    }

    /**
     * Offset 2 + mondayPlus. On a Sunday that is 2 + -6 = -4, four days back.
     */
    private String getWednesday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 2 + mondayPlus);
        Date Wednesday = currentDate.getTime();
        return dateFormat.format(Wednesday);
    }

    /**
     * Offset 3 + mondayPlus. On a Monday that is 3 + 0 = 3 days ahead, so days of the week still
     * to come are filled too.
     */
    private String getThursday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 3 + mondayPlus);
        Date Thursday = currentDate.getTime();
        return dateFormat.format(Thursday);
    }

    /**
     * Offset 4 + mondayPlus. On a Saturday that is 4 + -5 = -1.
     */
    private String getFriday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 4 + mondayPlus);
        Date Friday = currentDate.getTime();
        return dateFormat.format(Friday);
    }

    /**
     * Offset 5 + mondayPlus. On a Tuesday (DAY_OF_WEEK 3, offset -1) that is 4 days ahead.
     */
    private String getSaturday() {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, 5 + mondayPlus);
        Date Saturday = currentDate.getTime();
        return dateFormat.format(Saturday);
    }


    //每天的整点时间，用于划分时间段
    private String[] times = {" 00:00:00", " 01:00:00", " 02:00:00", " 03:00:00", " 04:00:00", " 05:00:00",
            " 06:00:00", " 07:00:00", " 08:00:00", " 09:00:00", " 10:00:00", " 11:00:00",
            " 12:00:00", " 13:00:00", " 14:00:00", " 15:00:00", " 16:00:00", " 17:00:00",
            " 18:00:00", " 19:00:00", " 10:00:00", " 21:00:00", " 22:00:00", " 23:00:00", " 23:59:59"};
    /**
     * Epoch seconds for each times mark, with 25 slots to match times. mon_time is filled from
     * getCurrentMonday, tus_time from getTuesday, wen_time, thu_time and fri_time from the next
     * three helpers, sta_time from getSaturday, and sun_time from getSunday. Index 0 is
     * that day's 00:00:00. In parseTime, indices 0 to 23 start the slots of a day, and the next
     * day's index 0 closes its last slot.
     */
    long[] mon_time = new long[25];
    long[] tus_time = new long[25];
    long[] wen_time = new long[25];
    long[] thu_time = new long[25];
    long[] fri_time = new long[25];
    long[] sta_time = new long[25];
    long[] sun_time = new long[25];


    /**
     * 获取本周的日期
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd");

    //获取历史记录列表
    public void getWeekUsed(OnWeekUseListener onWeekUseListener){
        // The clear happens before the request, so height reads all zeros from here until the
        // reply is parsed.
        CleanTime();
        // Stored in the field because parseTime, reached from the callback, reads the listener
        // from there rather than from this parameter.
        this.onWeekUseListener = onWeekUseListener;
        // Asks for records from mon_time[0] to sun_time[24], which are Monday 00:00:00 and Sunday
        // 23:59:59 of the week fixed at construction, in epoch seconds.
        MyHttp.getCurrentHistoryList(mon_time[0],sun_time[24], new MyHttpCallback() {
            // The body is read as a BaseModel holding a list of HistoryList. Only code 200 leads
            // on to getStatiList and parseTime. A reply with any other code calls neither onValue
            // nor onError.
            @Override
            public void onSuccess(String result) {
                BaseModel<List<HistoryList>> historyListBaseModel = Utils.fromJsonArray(result, HistoryList.class);
                // The code is checked before getData is read, so a reply with any other code never
                // reaches the list.
                if (historyListBaseModel.getCode() == 200){
                    // A null data list would reach getStatiList, whose first history.size() call
                    // throws NullPointerException.
                    List<HistoryList> history = historyListBaseModel.getData();
                    List<StatisticList.ListBean> statiList = getStatiList(history);
                    // parseTime both fills height and calls onValue, so this line completes the
                    // request.
                    parseTime(statiList);
                }
            }

            // A failure goes to the listener's onError; onValue is not called for this request.
            @Override
            public void onError(String errMsg) {
                // Reads the parameter captured by the anonymous class, not the field. Both refer
                // to the same listener unless another getWeekUsed call replaced the field
                // meanwhile.
                onWeekUseListener.onError(errMsg);
            }
        });

    }

    /**
     * Removes every record whose end time equals an earlier record's end time, keeping the first
     * of each group. It then copies start and end of the rest into new ListBean objects in list
     * order. It changes the caller's list in place through remove, and an empty list gives an
     * empty result.
     */
    public List<StatisticList.ListBean> getStatiList(List<HistoryList> history){
        List<StatisticList.ListBean> statiList = new ArrayList<>();
        // size() is read again on each pass, so the bound shrinks as records are removed. A list
        // of 0 or 1 records skips the loop.
        for (int i = 0; i < history.size() - 1; i++){
            // j walks down from the end, so removing index j never shifts an index still to be
            // checked in this pass. With end times 100, 200, 100, 100: at i = 0, j = 3 and j = 2
            // match and are removed, leaving 100, 200, and at i = 1 the outer test 1 < 1 fails.
            for (int j = history.size()-1 ; j> i; j--){
                // Only end times are compared. Two records with different starts but one end keep
                // just the first, and equal starts with different ends both stay.
                if(history.get(j).getEndTime() == history.get(i).getEndTime()){
                    history.remove(j);
                }
            }
        }
        // Only start and end are copied, since parseTime reads nothing else from a record.
        for (HistoryList historyList : history){
            StatisticList.ListBean listBean = new StatisticList.ListBean();
            // Both values pass through an (int) cast before being stored, so they must fit the int
            // range to keep their meaning.
            listBean.setStartTime((int) historyList.getStartTime());
            listBean.setEndTime((int) historyList.getEndTime());
            statiList.add(listBean);
        }
        return statiList;
    }

    /**
     * Walks each record through one long else-if chain of start ranges, seven days of 24 ranges
     * each. It adds the record's full length in whole minutes to the height slot of the day whose
     * range holds its start. When the list is done, it passes height to the stored listener.
     */
    private void parseTime(List<StatisticList.ListBean> listBeans){

        // An empty list skips the loop, and onValue is still called with all seven totals at 0.
        for (StatisticList.ListBean listBean : listBeans) {
            // Range k of a day holds starts with day[k] <= start < day[k+1], and the chain tries
            // the ranges in order, so the first range whose bounds hold handles the record.
            // mon_time[0] is the lowest bound in the chain, so a record starting earlier falls
            // through every branch and adds nothing.
            if (listBean.getStartTime() >= mon_time[0]
                    && listBean.getStartTime() < mon_time[1]) {

                // The end only picks how the length is computed. Below mon_time[1] it is divided
                // at once, otherwise it is split at mon_time[1], and both ways add the same number
                // of minutes.
                if (listBean.getEndTime() < mon_time[1]){
                    // Integer division drops leftover seconds. Start = mon_time[0] + 30 and end =
                    // mon_time[0] + 1830 add 1800 / 60 = 30, and a 119-second record adds 1.
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    // continue and running off the end of the chain both go to the next record,
                    // because nothing else follows the chain inside the loop body.
                    continue;
                }else {
                    // Past mon_time[1], the length is cut there into a = mon_time[1] - start and b
                    // = end - mon_time[1]. Both parts go into height[0], the start's day, however
                    // far b runs into later hours or days.
                    height[0] += (mon_time[1] - listBean.getStartTime()) / 60 ;
                    // height[0] is an int while the mark tables are long, so these right-hand
                    // sides are long. += compiles because Java's compound assignment narrows the
                    // result back to int.
                    height[0] += (listBean.getEndTime() - mon_time[1]) / 60 ;
                    // a / 60 + b / 60 can fall one short of (end - start) / 60, and this carry
                    // minute makes up the difference. Example: a = 90 and b = 100 give 1 + 1, then
                    // 30 + 40 = 70 > 59 adds 1, so 3 = 190 / 60.
                    if (((mon_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[1]) % 60 ) >59){
                        // Each remainder is at most 59, so their sum is at most 118 and one extra
                        // minute is enough.
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[1]
                    && listBean.getStartTime()< mon_time[2]){
                // An end exactly equal to mon_time[2] is not below it, so it takes the split path
                // with b = 0. Then b / 60 and b % 60 are 0, the carry cannot fire, and the result
                // is a / 60, the same as dividing at once.
                if (listBean.getEndTime()< mon_time[2]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: start = mon_time[2] - 45 and end = mon_time[2] + 20. a = 45 and b =
                    // 20 each give 0 minutes on these two lines.
                    height[0] += (mon_time[2] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[2]) / 60 ;
                    // For that example, 45 + 20 = 65 > 59 adds 1, matching 65 / 60 = 1. Without
                    // the carry, a 65-second record crossing a mark would count as 0.
                    if (((mon_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[2]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[2]
                    && listBean.getStartTime()< mon_time[3]){
                // A record whose end is before its start also passes this test and adds a negative
                // amount. Java division truncates toward zero, so a length of -90 s adds -1.
                if (listBean.getEndTime()< mon_time[3]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60;
                    continue;
                }else {
                    // Example: a = 3000 and b = 7200 add 50 and 120 minutes. Both remainders are
                    // 0, so there is no carry, and the total 170 equals 10200 / 60.
                    height[0] += (mon_time[3] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[3]) / 60 ;
                    if (((mon_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[3]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[3]
                    && listBean.getStartTime()< mon_time[4]){
                // Both paths give (end - start) / 60, so moving a record's end to either side of
                // mon_time[4] never changes its minutes or its slot. Only the start chooses the
                // slot.
                if (listBean.getEndTime()< mon_time[4]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 59 and b = 1 add 0 + 0, and 59 + 1 = 60 > 59 adds 1. This is
                    // the smallest pair of remainders that carries.
                    height[0] += (mon_time[4] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[4]) / 60 ;
                    // With a = 59 and b = 0 the sum is 59, not above 59, so nothing is added,
                    // matching 59 / 60 = 0. For these integer remainders, > 59 is the same test as
                    // >= 60.
                    if (((mon_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[4]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[4]
                    && listBean.getStartTime()< mon_time[5]){
                // The range test above uses strict < mon_time[5], so a start exactly at
                // mon_time[5] goes on to the next range and is handled there.
                if (listBean.getEndTime()< mon_time[5]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[5] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[5]) / 60 ;
                    if (((mon_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[5]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[5]
                    && listBean.getStartTime()< mon_time[6]){
                if (listBean.getEndTime()< mon_time[6]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // A record that starts here and lasts for hours still splits only at
                    // mon_time[6]. a = 600 and b = 18000 add 10 + 300 = 310 minutes, all to
                    // height[0] and none to the later ranges it covers.
                    height[0] += (mon_time[6] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[6]) / 60 ;
                    if (((mon_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[6]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[6]
                    && listBean.getStartTime()< mon_time[7]){
                if (listBean.getEndTime()< mon_time[7]){
                    // Minutes are truncated per record before they are summed. Ten separate
                    // 50-second records in this range add 0 in total, while a single 500-second
                    // record adds 8.
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[7] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[7]) / 60 ;
                    if (((mon_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[7]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[7]
                    && listBean.getStartTime()< mon_time[8]){
                if (listBean.getEndTime()< mon_time[8]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[8] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[8]) / 60 ;
                    // Example: a = 1799 and b = 1801 add 29 + 30, and 59 + 1 = 60 > 59 adds 1,
                    // giving 60 = 3600 / 60.
                    if (((mon_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[8]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[8]
                    && listBean.getStartTime()< mon_time[9]){
                // getStatiList already dropped records that repeat an end time. Overlapping
                // records with different ends both reach this chain, and each adds its full
                // length.
                if (listBean.getEndTime()< mon_time[9]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[9] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[9]) / 60 ;
                    if (((mon_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[9]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[9]
                    && listBean.getStartTime()< mon_time[10]){
                if (listBean.getEndTime()< mon_time[10]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[10] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[10]) / 60 ;
                    if (((mon_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[10]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[10]
                    && listBean.getStartTime()< mon_time[11]){
                // All 168 ranges, 24 for each of seven days, differ only in the two marks they
                // read and the slot they add to. A change to the counting rule has to be made in
                // each of them to keep the days consistent.
                if (listBean.getEndTime()< mon_time[11]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[11] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[11]) / 60 ;
                    if (((mon_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[11]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[11]
                    && listBean.getStartTime()< mon_time[12]){
                if (listBean.getEndTime()< mon_time[12]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[12] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[12]) / 60 ;
                    if (((mon_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[12]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[12]
                    && listBean.getStartTime()< mon_time[13]){
                if (listBean.getEndTime()< mon_time[13]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: start = mon_time[13] - 1 and end = mon_time[13] + 59. a = 1 and b =
                    // 59 add 0 + 0, and 1 + 59 = 60 carries, so this 60-second record adds 1.
                    height[0] += (mon_time[13] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[13]) / 60 ;
                    if (((mon_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[13]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[13]
                    && listBean.getStartTime()< mon_time[14]){
                if (listBean.getEndTime()< mon_time[14]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[14] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[14]) / 60 ;
                    if (((mon_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[14]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[14]
                    && listBean.getStartTime()< mon_time[15]){
                if (listBean.getEndTime()< mon_time[15]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[15] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[15]) / 60 ;
                    if (((mon_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[15]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[15]
                    && listBean.getStartTime()< mon_time[16]){
                if (listBean.getEndTime()< mon_time[16]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[16] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[16]) / 60 ;
                    if (((mon_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[16]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[16]
                    && listBean.getStartTime()< mon_time[17]){
                if (listBean.getEndTime()< mon_time[17]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[17] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[17]) / 60 ;
                    if (((mon_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[17]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[17]
                    && listBean.getStartTime()< mon_time[18]){
                if (listBean.getEndTime()< mon_time[18]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[18] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[18]) / 60 ;
                    if (((mon_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[18]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[18]
                    && listBean.getStartTime()< mon_time[19]){
                if (listBean.getEndTime()< mon_time[19]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[19] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[19]) / 60 ;
                    if (((mon_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[19]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[19]
                    && listBean.getStartTime()< mon_time[20]){
                if (listBean.getEndTime()< mon_time[20]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[20] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[20]) / 60 ;
                    if (((mon_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[20]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[20]
                    && listBean.getStartTime()< mon_time[21]){
                if (listBean.getEndTime()< mon_time[21]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[21] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[21]) / 60 ;
                    if (((mon_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[21]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[21]
                    && listBean.getStartTime()< mon_time[22]){
                if (listBean.getEndTime()< mon_time[22]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[22] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[22]) / 60 ;
                    if (((mon_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[22]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[22]
                    && listBean.getStartTime()< mon_time[23]){
                // This is Monday's last range with an end test. The range after it reaches up to
                // tus_time[0] and adds the length directly.
                if (listBean.getEndTime()< mon_time[23]){
                    height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[0] += (mon_time[23] - listBean.getStartTime()) / 60 ;
                    height[0] += (listBean.getEndTime() - mon_time[23]) / 60 ;
                    if (((mon_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - mon_time[23]) % 60 ) >59){
                        height[0]++;
                    }
                }
            }else if(listBean.getStartTime() >= mon_time[23]
                    && listBean.getStartTime() < tus_time[0]){
                // This range runs from mon_time[23] up to tus_time[0] and adds the length without
                // a split. The split never changes the count, so the result is the same as
                // elsewhere. A record starting at mon_time[23] + 100 and lasting 7200 s adds 120
                // to height[0], though it ends on Tuesday.
                height[0] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                // Every range ends with continue or by leaving the chain, so a record adds to at
                // most one slot.
                continue;
            }else if(listBean.getStartTime() >= tus_time[0]
                    && listBean.getStartTime() < tus_time[1]){
                // Tuesday's ranges fill height[1]. The first opens at tus_time[0], the same value
                // that closes Monday's last range, so a start exactly at tus_time[0] counts for
                // Tuesday and one a second earlier counts for Monday.
                if (listBean.getEndTime() < tus_time[1]){
                    // Example: start = tus_time[0] + 600 and end = tus_time[0] + 2999. 2399 / 60
                    // adds 39, and the 59 leftover seconds are dropped.
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: start = tus_time[1] - 10 and end = tus_time[1] + 55. a = 10 and b =
                    // 55 give 0 + 0 minutes here.
                    height[1] += (tus_time[1] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[1]) / 60 ;
                    // For that example, 10 + 55 = 65 > 59 adds 1, so height[1] grows by 1, the
                    // same as 65 / 60.
                    if (((tus_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[1]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[1]
                    && listBean.getStartTime()< tus_time[2]){
                // A record reaches this range only when its own start lies in it. A record already
                // running since Monday adds nothing here, however long it lasts.
                if (listBean.getEndTime()< tus_time[2]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[2] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[2]) / 60 ;
                    if (((tus_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[2]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[2]
                    && listBean.getStartTime()< tus_time[3]){
                if (listBean.getEndTime()< tus_time[3]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[3] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[3]) / 60 ;
                    if (((tus_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[3]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[3]
                    && listBean.getStartTime()< tus_time[4]){
                if (listBean.getEndTime()< tus_time[4]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 120 and b = 3600 add 2 + 60 = 62. Both remainders are 0, so
                    // there is no carry.
                    height[1] += (tus_time[4] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[4]) / 60 ;
                    if (((tus_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[4]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[4]
                    && listBean.getStartTime()< tus_time[5]){
                if (listBean.getEndTime()< tus_time[5]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[5] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[5]) / 60 ;
                    if (((tus_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[5]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[5]
                    && listBean.getStartTime()< tus_time[6]){
                if (listBean.getEndTime()< tus_time[6]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[6] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[6]) / 60 ;
                    if (((tus_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[6]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[6]
                    && listBean.getStartTime()< tus_time[7]){
                // A zero-length record, with end equal to start, is below tus_time[7] and adds 0
                // here.
                if (listBean.getEndTime()< tus_time[7]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[7] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[7]) / 60 ;
                    if (((tus_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[7]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[7]
                    && listBean.getStartTime()< tus_time[8]){
                if (listBean.getEndTime()< tus_time[8]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[8] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[8]) / 60 ;
                    if (((tus_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[8]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[8]
                    && listBean.getStartTime()< tus_time[9]){
                if (listBean.getEndTime()< tus_time[9]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[9] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[9]) / 60 ;
                    if (((tus_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[9]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[9]
                    && listBean.getStartTime()< tus_time[10]){
                if (listBean.getEndTime()< tus_time[10]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[10] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[10]) / 60 ;
                    if (((tus_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[10]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[10]
                    && listBean.getStartTime()< tus_time[11]){
                if (listBean.getEndTime()< tus_time[11]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 2 and b = 118 give 0 + 1, then 2 + 58 = 60 carries 1, so the
                    // total is 2 = 120 / 60.
                    height[1] += (tus_time[11] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[11]) / 60 ;
                    if (((tus_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[11]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[11]
                    && listBean.getStartTime()< tus_time[12]){
                if (listBean.getEndTime()< tus_time[12]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[12] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[12]) / 60 ;
                    if (((tus_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[12]) % 60 ) >59){
                        height[1]++;
                    }
                    // This continue and falling out of the chain both lead to the next record, so
                    // the two forms of split path behave alike.
                    continue;
                }
            }else if(listBean.getStartTime() >= tus_time[12]
                    && listBean.getStartTime()< tus_time[13]){
                // A record that starts here has already failed 36 range tests, 24 for Monday and
                // 12 for Tuesday. A record in Sunday's last range fails 167 before it matches.
                if (listBean.getEndTime()< tus_time[13]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[13] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[13]) / 60 ;
                    if (((tus_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[13]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[13]
                    && listBean.getStartTime()< tus_time[14]){
                if (listBean.getEndTime()< tus_time[14]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: start = tus_time[14] - 3599 and end = tus_time[14] + 3599 add 59 +
                    // 59 minutes. 59 + 59 = 118 carries 1, for 119 = 7198 / 60.
                    height[1] += (tus_time[14] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[14]) / 60 ;
                    if (((tus_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[14]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[14]
                    && listBean.getStartTime()< tus_time[15]){
                if (listBean.getEndTime()< tus_time[15]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[15] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[15]) / 60 ;
                    if (((tus_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[15]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[15]
                    && listBean.getStartTime()< tus_time[16]){
                if (listBean.getEndTime()< tus_time[16]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[16] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[16]) / 60 ;
                    if (((tus_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[16]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[16]
                    && listBean.getStartTime()< tus_time[17]){
                if (listBean.getEndTime()< tus_time[17]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[17] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[17]) / 60 ;
                    if (((tus_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[17]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[17]
                    && listBean.getStartTime()< tus_time[18]){
                if (listBean.getEndTime()< tus_time[18]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[18] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[18]) / 60 ;
                    if (((tus_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[18]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[18]
                    && listBean.getStartTime()< tus_time[19]){
                if (listBean.getEndTime()< tus_time[19]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[19] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[19]) / 60 ;
                    if (((tus_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[19]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[19]
                    && listBean.getStartTime()< tus_time[20]){
                if (listBean.getEndTime()< tus_time[20]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[20] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[20]) / 60 ;
                    if (((tus_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[20]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[20]
                    && listBean.getStartTime()< tus_time[21]){
                if (listBean.getEndTime()< tus_time[21]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[21] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[21]) / 60 ;
                    if (((tus_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[21]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[21]
                    && listBean.getStartTime()< tus_time[22]){
                if (listBean.getEndTime()< tus_time[22]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[22] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[22]) / 60 ;
                    if (((tus_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[22]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[22]
                    && listBean.getStartTime()< tus_time[23]){
                // Tuesday's last range with an end test. The range after it closes at wen_time[0].
                if (listBean.getEndTime()< tus_time[23]){
                    height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[1] += (tus_time[23] - listBean.getStartTime()) / 60 ;
                    height[1] += (listBean.getEndTime() - tus_time[23]) / 60 ;
                    if (((tus_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - tus_time[23]) % 60 ) >59){
                        height[1]++;
                    }
                }
            }else if(listBean.getStartTime() >= tus_time[23]
                    && listBean.getStartTime() < wen_time[0]){
                // From tus_time[23] to wen_time[0], the length goes to height[1] at once. A record
                // that runs past midnight into Wednesday stays with Tuesday.
                height[1] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }else if(listBean.getStartTime() >= wen_time[0]
                    && listBean.getStartTime() < wen_time[1]){
                // Wednesday's ranges fill height[2], opening at wen_time[0], where Tuesday's last
                // range closed.
                if (listBean.getEndTime() < wen_time[1]){
                    // Example: a record of 2700 s inside this range adds 45.
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[1] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[1]) / 60 ;
                    // Example: a = 30 and b = 29 give 0 + 0, and 59 is not above 59, so a
                    // 59-second record crossing wen_time[1] adds nothing.
                    if (((wen_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[1]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[1]
                    && listBean.getStartTime()< wen_time[2]){
                if (listBean.getEndTime()< wen_time[2]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[2] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[2]) / 60 ;
                    if (((wen_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[2]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[2]
                    && listBean.getStartTime()< wen_time[3]){
                // A record that repeats an earlier record's end time never reaches here, because
                // getStatiList removed it. A record with the same start but a different end is
                // counted in full.
                if (listBean.getEndTime()< wen_time[3]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[3] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[3]) / 60 ;
                    if (((wen_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[3]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[3]
                    && listBean.getStartTime()< wen_time[4]){
                if (listBean.getEndTime()< wen_time[4]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[4] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[4]) / 60 ;
                    if (((wen_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[4]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[4]
                    && listBean.getStartTime()< wen_time[5]){
                if (listBean.getEndTime()< wen_time[5]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[5] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[5]) / 60 ;
                    if (((wen_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[5]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[5]
                    && listBean.getStartTime()< wen_time[6]){
                if (listBean.getEndTime()< wen_time[6]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[6] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[6]) / 60 ;
                    if (((wen_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[6]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[6]
                    && listBean.getStartTime()< wen_time[7]){
                if (listBean.getEndTime()< wen_time[7]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 1500 and b = 900 add 25 + 15 = 40, with no carry since both
                    // remainders are 0.
                    height[2] += (wen_time[7] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[7]) / 60 ;
                    if (((wen_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[7]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[7]
                    && listBean.getStartTime()< wen_time[8]){
                if (listBean.getEndTime()< wen_time[8]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[8] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[8]) / 60 ;
                    if (((wen_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[8]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[8]
                    && listBean.getStartTime()< wen_time[9]){
                if (listBean.getEndTime()< wen_time[9]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[9] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[9]) / 60 ;
                    if (((wen_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[9]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[9]
                    && listBean.getStartTime()< wen_time[10]){
                if (listBean.getEndTime()< wen_time[10]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[10] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[10]) / 60 ;
                    if (((wen_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[10]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[10]
                    && listBean.getStartTime()< wen_time[11]){
                if (listBean.getEndTime()< wen_time[11]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 61 and b = 61 add 1 + 1. The remainders 1 + 1 = 2 do not carry,
                    // so the total is 2 = 122 / 60.
                    height[2] += (wen_time[11] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[11]) / 60 ;
                    if (((wen_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[11]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[11]
                    && listBean.getStartTime()< wen_time[12]){
                if (listBean.getEndTime()< wen_time[12]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[12] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[12]) / 60 ;
                    if (((wen_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[12]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[12]
                    && listBean.getStartTime()< wen_time[13]){
                if (listBean.getEndTime()< wen_time[13]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[13] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[13]) / 60 ;
                    if (((wen_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[13]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[13]
                    && listBean.getStartTime()< wen_time[14]){
                if (listBean.getEndTime()< wen_time[14]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[14] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[14]) / 60 ;
                    if (((wen_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[14]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[14]
                    && listBean.getStartTime()< wen_time[15]){
                // The parts a / 60, b / 60 and the carry each go into height[2] through a separate
                // +=. Nothing reads the partial sums in between, so only the final value matters.
                if (listBean.getEndTime()< wen_time[15]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[15] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[15]) / 60 ;
                    if (((wen_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[15]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[15]
                    && listBean.getStartTime()< wen_time[16]){
                if (listBean.getEndTime()< wen_time[16]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[16] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[16]) / 60 ;
                    if (((wen_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[16]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[16]
                    && listBean.getStartTime()< wen_time[17]){
                if (listBean.getEndTime()< wen_time[17]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[17] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[17]) / 60 ;
                    if (((wen_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[17]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[17]
                    && listBean.getStartTime()< wen_time[18]){
                if (listBean.getEndTime()< wen_time[18]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[18] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[18]) / 60 ;
                    if (((wen_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[18]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[18]
                    && listBean.getStartTime()< wen_time[19]){
                if (listBean.getEndTime()< wen_time[19]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[19] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[19]) / 60 ;
                    if (((wen_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[19]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[19]
                    && listBean.getStartTime()< wen_time[20]){
                if (listBean.getEndTime()< wen_time[20]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[20] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[20]) / 60 ;
                    if (((wen_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[20]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[20]
                    && listBean.getStartTime()< wen_time[21]){
                if (listBean.getEndTime()< wen_time[21]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[21] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[21]) / 60 ;
                    if (((wen_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[21]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[21]
                    && listBean.getStartTime()< wen_time[22]){
                if (listBean.getEndTime()< wen_time[22]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[22] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[22]) / 60 ;
                    if (((wen_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[22]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[22]
                    && listBean.getStartTime()< wen_time[23]){
                // Wednesday's last end-tested range, closing at wen_time[23].
                if (listBean.getEndTime()< wen_time[23]){
                    height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[2] += (wen_time[23] - listBean.getStartTime()) / 60 ;
                    height[2] += (listBean.getEndTime() - wen_time[23]) / 60 ;
                    if (((wen_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - wen_time[23]) % 60 ) >59){
                        height[2]++;
                    }
                }
            }else if(listBean.getStartTime() >= wen_time[23]
                    && listBean.getStartTime() < thu_time[0]){
                // Everything that starts from wen_time[23] up to thu_time[0] counts whole for
                // height[2], wherever it ends.
                height[2] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }else if(listBean.getStartTime() >= thu_time[0]
                    && listBean.getStartTime() < thu_time[1]){
                // Thursday's ranges fill height[3]. A record from thu_time[0] to fri_time[0] takes
                // the split path and adds (fri_time[0] - thu_time[0]) / 60, which is 1440 on a
                // 24-hour day.
                if (listBean.getEndTime() < thu_time[1]){
                    // Example: a record from thu_time[0] + 5 to thu_time[0] + 65 lasts 60 s and
                    // adds 1.
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 3599 and b = 1 add 59 + 0, then 59 + 1 = 60 carries. That gives
                    // 60 for a one-hour record that started a second after thu_time[0].
                    height[3] += (thu_time[1] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[1]) / 60 ;
                    if (((thu_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[1]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[1]
                    && listBean.getStartTime()< thu_time[2]){
                if (listBean.getEndTime()< thu_time[2]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[2] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[2]) / 60 ;
                    if (((thu_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[2]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[2]
                    && listBean.getStartTime()< thu_time[3]){
                if (listBean.getEndTime()< thu_time[3]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[3] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[3]) / 60 ;
                    if (((thu_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[3]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[3]
                    && listBean.getStartTime()< thu_time[4]){
                // The end has no upper check. A record ending days later, on Saturday for example,
                // still adds its whole length here to height[3] and nothing to the days it runs
                // through.
                if (listBean.getEndTime()< thu_time[4]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[4] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[4]) / 60 ;
                    if (((thu_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[4]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[4]
                    && listBean.getStartTime()< thu_time[5]){
                if (listBean.getEndTime()< thu_time[5]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[5] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[5]) / 60 ;
                    if (((thu_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[5]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[5]
                    && listBean.getStartTime()< thu_time[6]){
                if (listBean.getEndTime()< thu_time[6]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[6] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[6]) / 60 ;
                    if (((thu_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[6]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[6]
                    && listBean.getStartTime()< thu_time[7]){
                if (listBean.getEndTime()< thu_time[7]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // a is at least 1 here, because start < thu_time[7] and both values are whole
                    // seconds. b is 0 when the end sits exactly on the mark.
                    height[3] += (thu_time[7] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[7]) / 60 ;
                    if (((thu_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[7]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[7]
                    && listBean.getStartTime()< thu_time[8]){
                if (listBean.getEndTime()< thu_time[8]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[8] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[8]) / 60 ;
                    if (((thu_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[8]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[8]
                    && listBean.getStartTime()< thu_time[9]){
                if (listBean.getEndTime()< thu_time[9]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[9] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[9]) / 60 ;
                    if (((thu_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[9]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[9]
                    && listBean.getStartTime()< thu_time[10]){
                if (listBean.getEndTime()< thu_time[10]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[10] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[10]) / 60 ;
                    if (((thu_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[10]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[10]
                    && listBean.getStartTime()< thu_time[11]){
                if (listBean.getEndTime()< thu_time[11]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[11] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[11]) / 60 ;
                    if (((thu_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[11]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[11]
                    && listBean.getStartTime()< thu_time[12]){
                if (listBean.getEndTime()< thu_time[12]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 240 and b = 840 add 4 + 14 = 18 with no carry, the same as 1080
                    // / 60.
                    height[3] += (thu_time[12] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[12]) / 60 ;
                    if (((thu_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[12]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[12]
                    && listBean.getStartTime()< thu_time[13]){
                if (listBean.getEndTime()< thu_time[13]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[13] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[13]) / 60 ;
                    if (((thu_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[13]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[13]
                    && listBean.getStartTime()< thu_time[14]){
                if (listBean.getEndTime()< thu_time[14]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[14] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[14]) / 60 ;
                    if (((thu_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[14]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[14]
                    && listBean.getStartTime()< thu_time[15]){
                // Records are handled one at a time, and each adds to one slot only, so the order
                // of the list from getStatiList does not change any total.
                if (listBean.getEndTime()< thu_time[15]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[15] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[15]) / 60 ;
                    if (((thu_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[15]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[15]
                    && listBean.getStartTime()< thu_time[16]){
                if (listBean.getEndTime()< thu_time[16]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[16] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[16]) / 60 ;
                    if (((thu_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[16]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[16]
                    && listBean.getStartTime()< thu_time[17]){
                if (listBean.getEndTime()< thu_time[17]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[17] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[17]) / 60 ;
                    if (((thu_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[17]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[17]
                    && listBean.getStartTime()< thu_time[18]){
                if (listBean.getEndTime()< thu_time[18]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[18] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[18]) / 60 ;
                    if (((thu_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[18]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[18]
                    && listBean.getStartTime()< thu_time[19]){
                if (listBean.getEndTime()< thu_time[19]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[19] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[19]) / 60 ;
                    if (((thu_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[19]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[19]
                    && listBean.getStartTime()< thu_time[20]){
                if (listBean.getEndTime()< thu_time[20]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[20] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[20]) / 60 ;
                    if (((thu_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[20]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[20]
                    && listBean.getStartTime()< thu_time[21]){
                if (listBean.getEndTime()< thu_time[21]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[21] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[21]) / 60 ;
                    if (((thu_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[21]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[21]
                    && listBean.getStartTime()< thu_time[22]){
                if (listBean.getEndTime()< thu_time[22]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[22] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[22]) / 60 ;
                    if (((thu_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[22]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[22]
                    && listBean.getStartTime()< thu_time[23]){
                if (listBean.getEndTime()< thu_time[23]){
                    height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[3] += (thu_time[23] - listBean.getStartTime()) / 60 ;
                    height[3] += (listBean.getEndTime() - thu_time[23]) / 60 ;
                    if (((thu_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - thu_time[23]) % 60 ) >59){
                        height[3]++;
                    }
                }
            }else if(listBean.getStartTime() >= thu_time[23]
                    && listBean.getStartTime() < fri_time[0]){
                // A start one second before fri_time[0] still lands here in height[3]. The next
                // second begins Friday.
                height[3] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }else if(listBean.getStartTime() >= fri_time[0]
                    && listBean.getStartTime() < fri_time[1]){
                // Friday's ranges fill height[4], beginning at fri_time[0].
                if (listBean.getEndTime() < fri_time[1]){
                    // Example: start and end both at fri_time[0] + 100 is a zero-length record and
                    // adds 0.
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[1] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[1]) / 60 ;
                    if (((fri_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[1]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[1]
                    && listBean.getStartTime()< fri_time[2]){
                if (listBean.getEndTime()< fri_time[2]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[2] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[2]) / 60 ;
                    if (((fri_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[2]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[2]
                    && listBean.getStartTime()< fri_time[3]){
                if (listBean.getEndTime()< fri_time[3]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[3] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[3]) / 60 ;
                    if (((fri_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[3]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[3]
                    && listBean.getStartTime()< fri_time[4]){
                if (listBean.getEndTime()< fri_time[4]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 15 and b = 15 add 0 + 0, and 15 + 15 = 30 does not carry, so a
                    // 30-second record adds 0.
                    height[4] += (fri_time[4] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[4]) / 60 ;
                    if (((fri_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[4]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[4]
                    && listBean.getStartTime()< fri_time[5]){
                if (listBean.getEndTime()< fri_time[5]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[5] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[5]) / 60 ;
                    if (((fri_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[5]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[5]
                    && listBean.getStartTime()< fri_time[6]){
                if (listBean.getEndTime()< fri_time[6]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[6] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[6]) / 60 ;
                    if (((fri_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[6]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[6]
                    && listBean.getStartTime()< fri_time[7]){
                if (listBean.getEndTime()< fri_time[7]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 1800 and b = 5400 add 30 + 90 = 120 for a two-hour record.
                    height[4] += (fri_time[7] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[7]) / 60 ;
                    if (((fri_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[7]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[7]
                    && listBean.getStartTime()< fri_time[8]){
                if (listBean.getEndTime()< fri_time[8]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[8] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[8]) / 60 ;
                    if (((fri_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[8]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[8]
                    && listBean.getStartTime()< fri_time[9]){
                if (listBean.getEndTime()< fri_time[9]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[9] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[9]) / 60 ;
                    if (((fri_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[9]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[9]
                    && listBean.getStartTime()< fri_time[10]){
                // A record whose start and end both fall in this range is divided once. 899 s
                // gives 14, and 59 s are dropped.
                if (listBean.getEndTime()< fri_time[10]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[10] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[10]) / 60 ;
                    if (((fri_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[10]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[10]
                    && listBean.getStartTime()< fri_time[11]){
                if (listBean.getEndTime()< fri_time[11]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[11] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[11]) / 60 ;
                    if (((fri_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[11]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[11]
                    && listBean.getStartTime()< fri_time[12]){
                if (listBean.getEndTime()< fri_time[12]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[12] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[12]) / 60 ;
                    if (((fri_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[12]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[12]
                    && listBean.getStartTime()< fri_time[13]){
                if (listBean.getEndTime()< fri_time[13]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 3540 and b = 125 add 59 + 2. 0 + 5 = 5 does not carry, so the
                    // total is 61 = 3665 / 60.
                    height[4] += (fri_time[13] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[13]) / 60 ;
                    if (((fri_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[13]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[13]
                    && listBean.getStartTime()< fri_time[14]){
                if (listBean.getEndTime()< fri_time[14]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[14] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[14]) / 60 ;
                    if (((fri_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[14]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[14]
                    && listBean.getStartTime()< fri_time[15]){
                if (listBean.getEndTime()< fri_time[15]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[15] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[15]) / 60 ;
                    if (((fri_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[15]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[15]
                    && listBean.getStartTime()< fri_time[16]){
                if (listBean.getEndTime()< fri_time[16]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[16] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[16]) / 60 ;
                    if (((fri_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[16]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[16]
                    && listBean.getStartTime()< fri_time[17]){
                if (listBean.getEndTime()< fri_time[17]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[17] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[17]) / 60 ;
                    if (((fri_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[17]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[17]
                    && listBean.getStartTime()< fri_time[18]){
                if (listBean.getEndTime()< fri_time[18]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 100 and b = 86300 add 1 + 1438, and 40 + 20 = 60 carries, so
                    // 1440 = 86400 / 60. A record a full day long still goes only to height[4].
                    height[4] += (fri_time[18] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[18]) / 60 ;
                    if (((fri_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[18]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[18]
                    && listBean.getStartTime()< fri_time[19]){
                if (listBean.getEndTime()< fri_time[19]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[19] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[19]) / 60 ;
                    if (((fri_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[19]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[19]
                    && listBean.getStartTime()< fri_time[20]){
                if (listBean.getEndTime()< fri_time[20]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[20] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[20]) / 60 ;
                    if (((fri_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[20]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[20]
                    && listBean.getStartTime()< fri_time[21]){
                if (listBean.getEndTime()< fri_time[21]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[21] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[21]) / 60 ;
                    if (((fri_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[21]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[21]
                    && listBean.getStartTime()< fri_time[22]){
                if (listBean.getEndTime()< fri_time[22]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[22] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[22]) / 60 ;
                    if (((fri_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[22]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[22]
                    && listBean.getStartTime()< fri_time[23]){
                if (listBean.getEndTime()< fri_time[23]){
                    height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[4] += (fri_time[23] - listBean.getStartTime()) / 60 ;
                    height[4] += (listBean.getEndTime() - fri_time[23]) / 60 ;
                    if (((fri_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - fri_time[23]) % 60 ) >59){
                        height[4]++;
                    }
                }
            }else if(listBean.getStartTime() >= fri_time[23]
                    && listBean.getStartTime() < sta_time[0]){
                // Start = fri_time[23] + 3000 with a length of 1200 s adds 20 to height[4], though
                // its end falls after sta_time[0].
                height[4] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }else if(listBean.getStartTime() >= sta_time[0]
                    && listBean.getStartTime() < sta_time[1]){
                // Saturday's ranges fill height[5], from sta_time[0] on.
                if (listBean.getEndTime() < sta_time[1]){
                    // Example: a record of 61 s adds 1, and one of 3599 s adds 59.
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[1] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[1]) / 60 ;
                    if (((sta_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[1]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[1]
                    && listBean.getStartTime()< sta_time[2]){
                if (listBean.getEndTime()< sta_time[2]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[2] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[2]) / 60 ;
                    if (((sta_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[2]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[2]
                    && listBean.getStartTime()< sta_time[3]){
                if (listBean.getEndTime()< sta_time[3]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[3] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[3]) / 60 ;
                    if (((sta_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[3]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[3]
                    && listBean.getStartTime()< sta_time[4]){
                if (listBean.getEndTime()< sta_time[4]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[4] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[4]) / 60 ;
                    if (((sta_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[4]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[4]
                    && listBean.getStartTime()< sta_time[5]){
                if (listBean.getEndTime()< sta_time[5]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 1 and b = 0 give 0 + 0, and a remainder sum of 1 does not
                    // carry. A one-second record ending exactly on sta_time[5] adds 0.
                    height[5] += (sta_time[5] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[5]) / 60 ;
                    if (((sta_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[5]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[5]
                    && listBean.getStartTime()< sta_time[6]){
                if (listBean.getEndTime()< sta_time[6]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[6] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[6]) / 60 ;
                    if (((sta_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[6]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[6]
                    && listBean.getStartTime()< sta_time[7]){
                if (listBean.getEndTime()< sta_time[7]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[7] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[7]) / 60 ;
                    if (((sta_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[7]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[7]
                    && listBean.getStartTime()< sta_time[8]){
                if (listBean.getEndTime()< sta_time[8]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 610 and b = 50 add 10 + 0, then 10 + 50 = 60 carries, giving 11
                    // = 660 / 60.
                    height[5] += (sta_time[8] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[8]) / 60 ;
                    if (((sta_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[8]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[8]
                    && listBean.getStartTime()< sta_time[9]){
                if (listBean.getEndTime()< sta_time[9]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[9] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[9]) / 60 ;
                    if (((sta_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[9]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[9]
                    && listBean.getStartTime()< sta_time[10]){
                if (listBean.getEndTime()< sta_time[10]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[10] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[10]) / 60 ;
                    if (((sta_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[10]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[10]
                    && listBean.getStartTime()< sta_time[11]){
                // A slot has no cap. Overlapping records or one very long record can push
                // height[5] past the 1440 minutes of a 24-hour day.
                if (listBean.getEndTime()< sta_time[11]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[11] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[11]) / 60 ;
                    if (((sta_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[11]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[11]
                    && listBean.getStartTime()< sta_time[12]){
                if (listBean.getEndTime()< sta_time[12]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[12] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[12]) / 60 ;
                    if (((sta_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[12]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[12]
                    && listBean.getStartTime()< sta_time[13]){
                if (listBean.getEndTime()< sta_time[13]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[13] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[13]) / 60 ;
                    if (((sta_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[13]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[13]
                    && listBean.getStartTime()< sta_time[14]){
                if (listBean.getEndTime()< sta_time[14]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 2400 and b = 3000 add 40 + 50 = 90 minutes, with no carry.
                    height[5] += (sta_time[14] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[14]) / 60 ;
                    if (((sta_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[14]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[14]
                    && listBean.getStartTime()< sta_time[15]){
                if (listBean.getEndTime()< sta_time[15]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[15] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[15]) / 60 ;
                    if (((sta_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[15]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[15]
                    && listBean.getStartTime()< sta_time[16]){
                if (listBean.getEndTime()< sta_time[16]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[16] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[16]) / 60 ;
                    if (((sta_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[16]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[16]
                    && listBean.getStartTime()< sta_time[17]){
                if (listBean.getEndTime()< sta_time[17]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[17] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[17]) / 60 ;
                    if (((sta_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[17]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[17]
                    && listBean.getStartTime()< sta_time[18]){
                if (listBean.getEndTime()< sta_time[18]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[18] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[18]) / 60 ;
                    if (((sta_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[18]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[18]
                    && listBean.getStartTime()< sta_time[19]){
                if (listBean.getEndTime()< sta_time[19]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[19] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[19]) / 60 ;
                    if (((sta_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[19]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[19]
                    && listBean.getStartTime()< sta_time[20]){
                if (listBean.getEndTime()< sta_time[20]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[20] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[20]) / 60 ;
                    if (((sta_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[20]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[20]
                    && listBean.getStartTime()< sta_time[21]){
                if (listBean.getEndTime()< sta_time[21]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[21] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[21]) / 60 ;
                    if (((sta_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[21]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[21]
                    && listBean.getStartTime()< sta_time[22]){
                if (listBean.getEndTime()< sta_time[22]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[22] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[22]) / 60 ;
                    if (((sta_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[22]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[22]
                    && listBean.getStartTime()< sta_time[23]){
                if (listBean.getEndTime()< sta_time[23]){
                    height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[5] += (sta_time[23] - listBean.getStartTime()) / 60 ;
                    height[5] += (listBean.getEndTime() - sta_time[23]) / 60 ;
                    if (((sta_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sta_time[23]) % 60 ) >59){
                        height[5]++;
                    }
                }
            }else if(listBean.getStartTime() >= sta_time[23]
                    && listBean.getStartTime() < sun_time[0]){
                // From sta_time[23] to sun_time[0], the whole length goes to height[5]. A record
                // starting at sta_time[23] + 3599 and lasting 600 s adds 10 to Saturday, though
                // 599 of those seconds are on Sunday.
                height[5] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }else if(listBean.getStartTime() >= sun_time[0]
                    && listBean.getStartTime() < sun_time[1]){
                // Sunday's ranges fill height[6], the last slot, starting at sun_time[0].
                if (listBean.getEndTime() < sun_time[1]){
                    // Example: a record of 30 s adds 0 and one of 90 s adds 1.
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[1] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[1]) / 60 ;
                    if (((sun_time[1] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[1]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[1]
                    && listBean.getStartTime()< sun_time[2]){
                if (listBean.getEndTime()< sun_time[2]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[2] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[2]) / 60 ;
                    if (((sun_time[2] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[2]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[2]
                    && listBean.getStartTime()< sun_time[3]){
                if (listBean.getEndTime()< sun_time[3]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[3] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[3]) / 60 ;
                    if (((sun_time[3] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[3]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[3]
                    && listBean.getStartTime()< sun_time[4]){
                if (listBean.getEndTime()< sun_time[4]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[4] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[4]) / 60 ;
                    if (((sun_time[4] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[4]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[4]
                    && listBean.getStartTime()< sun_time[5]){
                if (listBean.getEndTime()< sun_time[5]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[5] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[5]) / 60 ;
                    if (((sun_time[5] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[5]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[5]
                    && listBean.getStartTime()< sun_time[6]){
                if (listBean.getEndTime()< sun_time[6]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 179 and b = 181 add 2 + 3, then 59 + 1 = 60 carries, giving 6 =
                    // 360 / 60.
                    height[6] += (sun_time[6] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[6]) / 60 ;
                    if (((sun_time[6] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[6]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[6]
                    && listBean.getStartTime()< sun_time[7]){
                if (listBean.getEndTime()< sun_time[7]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[7] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[7]) / 60 ;
                    if (((sun_time[7] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[7]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[7]
                    && listBean.getStartTime()< sun_time[8]){
                if (listBean.getEndTime()< sun_time[8]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[8] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[8]) / 60 ;
                    if (((sun_time[8] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[8]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[8]
                    && listBean.getStartTime()< sun_time[9]){
                // A start from before mon_time[0] fails every range, these included, and adds
                // nothing. Only starts from mon_time[0] onward are counted.
                if (listBean.getEndTime()< sun_time[9]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[9] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[9]) / 60 ;
                    if (((sun_time[9] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[9]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[9]
                    && listBean.getStartTime()< sun_time[10]){
                if (listBean.getEndTime()< sun_time[10]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[10] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[10]) / 60 ;
                    if (((sun_time[10] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[10]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[10]
                    && listBean.getStartTime()< sun_time[11]){
                if (listBean.getEndTime()< sun_time[11]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[11] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[11]) / 60 ;
                    if (((sun_time[11] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[11]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[11]
                    && listBean.getStartTime()< sun_time[12]){
                if (listBean.getEndTime()< sun_time[12]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 1200 and b = 1200 add 20 + 20 = 40, with both remainders 0.
                    height[6] += (sun_time[12] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[12]) / 60 ;
                    if (((sun_time[12] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[12]) % 60 ) >59){
                        height[6]++;
                    }
                    continue;
                }
            }else if(listBean.getStartTime() >= sun_time[12]
                    && listBean.getStartTime()< sun_time[13]){
                if (listBean.getEndTime()< sun_time[13]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[13] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[13]) / 60 ;
                    if (((sun_time[13] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[13]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[13]
                    && listBean.getStartTime()< sun_time[14]){
                if (listBean.getEndTime()< sun_time[14]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[14] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[14]) / 60 ;
                    if (((sun_time[14] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[14]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[14]
                    && listBean.getStartTime()< sun_time[15]){
                if (listBean.getEndTime()< sun_time[15]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[15] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[15]) / 60 ;
                    if (((sun_time[15] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[15]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[15]
                    && listBean.getStartTime()< sun_time[16]){
                if (listBean.getEndTime()< sun_time[16]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    // Example: a = 5 and b = 3595 add 0 + 59, and 5 + 55 = 60 carries, for 60 =
                    // 3600 / 60.
                    height[6] += (sun_time[16] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[16]) / 60 ;
                    if (((sun_time[16] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[16]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[16]
                    && listBean.getStartTime()< sun_time[17]){
                if (listBean.getEndTime()< sun_time[17]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[17] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[17]) / 60 ;
                    if (((sun_time[17] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[17]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[17]
                    && listBean.getStartTime()< sun_time[18]){
                if (listBean.getEndTime()< sun_time[18]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[18] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[18]) / 60 ;
                    if (((sun_time[18] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[18]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[18]
                    && listBean.getStartTime()< sun_time[19]){
                if (listBean.getEndTime()< sun_time[19]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[19] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[19]) / 60 ;
                    if (((sun_time[19] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[19]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[19]
                    && listBean.getStartTime()< sun_time[20]){
                if (listBean.getEndTime()< sun_time[20]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[20] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[20]) / 60 ;
                    if (((sun_time[20] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[20]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[20]
                    && listBean.getStartTime()< sun_time[21]){
                if (listBean.getEndTime()< sun_time[21]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[21] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[21]) / 60 ;
                    if (((sun_time[21] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[21]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[21]
                    && listBean.getStartTime()< sun_time[22]){
                if (listBean.getEndTime()< sun_time[22]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[22] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[22]) / 60 ;
                    if (((sun_time[22] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[22]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[22]
                    && listBean.getStartTime()< sun_time[23]){
                // Sunday's last range with an end test. The branch after it is the only one in the
                // chain with no upper bound.
                if (listBean.getEndTime()< sun_time[23]){
                    height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                    continue;
                }else {
                    height[6] += (sun_time[23] - listBean.getStartTime()) / 60 ;
                    height[6] += (listBean.getEndTime() - sun_time[23]) / 60 ;
                    if (((sun_time[23] - listBean.getStartTime()) %  60) + ((listBean.getEndTime() - sun_time[23]) % 60 ) >59){
                        height[6]++;
                    }
                }
            }else if(listBean.getStartTime() >= sun_time[23]){
                // With no upper bound, every start at or after sun_time[23] lands here, including
                // starts past sun_time[24] and the requested week. Each adds its whole length to
                // height[6].
                height[6] += (listBean.getEndTime() - listBean.getStartTime()) / 60 ;
                continue;
            }
        }
        // Called once, after every record has been added. The argument is the height field itself,
        // so the listener gets the finished totals in the object this class keeps using.
        onWeekUseListener.onValue(height);
    }

    /**
     * Receives seven whole-minute totals: index 0 for the mon_time day through index 6 for the
     * sun_time day. It is called only after a response with code 200, once per such response.
     * A failed request goes to onError instead, which does nothing unless the listener takes it.
     */
    public interface OnWeekUseListener{
        /**
         * The array passed in is the same height object that CleanTime zeroes at the next
         * getWeekUsed. A listener that needs the values later should read them before that call.
         */
        public void onValue(int[] height);

        /**
         * As a default method it need not be implemented, which leaves onValue as the only
         * abstract method, so a lambda can implement this interface.
         */
        default void onError(String errMsg) {
        }
    }
}
