/*
 * Static helpers used across the app: an application Context and an SPUtils instance held in
 * static fields, Gson parsing of BaseModel responses whose generic type is built at runtime, a
 * location-provider check, MAC-to-id and BLE name mapping, and a sum of record durations split by
 * time boundaries. init must run before getContext or getText, which read the stored Context, and
 * before getSpUtils, which otherwise returns null. The remaining methods read no static state and
 * can be called in any order.
 */
package com.lanvalio.hongjie.utils;

import android.content.Context;
import android.location.LocationManager;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.model.beans.StatisticList;

import java.lang.reflect.Type;
import java.util.List;

public class Utils {

    /**
     * Throwing here, not just keeping the constructor private, also stops an instance made through
     * reflection, so every member is reached statically.
     */
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Holds the application Context, not the one passed in, so keeping it in a static field for
     * the life of the process does not hold an Activity; only init writes it.
     */
    private static Context context;

    /**
     * Built by init and null until then; a second init call replaces it with a new instance on the
     * same name.
     */
    private static SPUtils spUtils;

    /**
     * Must be called once, early, before any caller of getContext, getText or getSpUtils; calling
     * it again simply overwrites both fields.
     */
    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
        spUtils = new SPUtils("Mo_Li");
    }

    public static Context getContext() {
        // Fails fast with a readable message instead of letting a later getString or
        // getSystemService call hit a null Context.
        if (context == null)
            throw new NullPointerException("u should init first");
        return context;
    }

    /**
     * Unlike getContext there is no null check, so before init this returns null and the caller's
     * next call on it throws.
     */
    public static SPUtils getSpUtils() {
        return spUtils;
    }

    /**
     * The id is the MAC with its colons removed, then cut from the front. "AA:BB:CC:DD:EE:FF"
     * becomes "AABBCCDDEEFF" (12 chars). The long form keeps the last 8 chars, "CCDDEEFF", and
     * the other form keeps the last 6, "DDEEFF". mac must not be null, and it must have at least 6
     * chars left once the colons are gone, or substring throws.
     */
    public static String getId(String mac, boolean isLongId) {
        String id = mac.replace(":", "");
        if (isLongId)
            return id.substring(4);
        return id.substring(6);
    }

    public static <T> BaseModel<List<T>> fromJsonArray(String json, Class<T> cls) {
        // Gson cannot see T through erasure, so the full type BaseModel<List<T>> is assembled by
        // hand: first List<cls>, then BaseModel wrapping that list type.
        Type listT = new ParameterizedTypeImpl(List.class, new Class[]{cls});
        Type targetType = new ParameterizedTypeImpl(BaseModel.class, new Type[]{listT});
        // A new Gson is built on every call; malformed JSON surfaces as Gson's
        // JsonSyntaxException, and a null or empty string gives a null result instead of a
        // BaseModel.
        return new Gson().fromJson(json, targetType);
    }

    public static <T> BaseModel<T> fromJsonObject(String json, Class<T> cls) {
        // Same approach as fromJsonArray but one level shallower: the payload type is cls itself,
        // giving BaseModel<T>.
        Type targetType = new ParameterizedTypeImpl(BaseModel.class, new Class[]{cls});
        return new Gson().fromJson(json, targetType);
    }

    //定位开关
    public static final boolean isLocationEnable(Context context) {
        // The passed context is used here, not the stored one, so this works even before init.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider being on counts as enabled, so GPS off with network location on still
        // returns true.
        return networkProvider || gpsProvider;
    }

    public static String getText(int text) {
        // text is a string resource id; going through getContext means this throws the init
        // NullPointerException if called too early.
        return getContext().getString(text);
    }

    // Sums the massage minutes of all records; a record that crosses a slot boundary is split there
    public static int parseMassageTime(List<StatisticList.ListBean> list, int select, long[] times) {
        // Kept as int while each duration is computed as long; the compound += and the explicit
        // casts narrow every addition back to int.
        int time = 0;
        long start;
        long end;
        // Each record is tested against consecutive boundary pairs times[i] <= start < times[i+1]
        // in order; the first pair that holds decides the branch, and later pairs are not checked.
        for (StatisticList.ListBean bean:list) {
            start = bean.getStartTime();
            end = bean.getEndTime();
            if (start >= times[0] && start < times[1]) {
                if (end < times[1]) {
                    // Start and end are divided by 60 with integer division, so the remainder is
                    // dropped: a 119-unit record adds 1, a 59-unit record adds 0.
                    time += (end - start) / 60;
                } else {
                    // The record runs past times[1], so its two parts are floored separately: with
                    // start = times[1] - 90 and end = times[1] + 90, s1 = 1 and e1 = 1.
                    long s1 = ((times[1] - start) / 60);
                    long e1 = ((end - times[1]) / 60);
                    time = (int) (time + s1 + e1);
                    // The leftovers of both parts are added back as one extra minute when they
                    // reach 60: in the example 30 + 30 = 60, so time gains 3 in all, the same as
                    // 180 / 60 on the whole span.
                    long min = (times[1] - start) % 60 + (end - times[1]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[1] && start < times[2]) {
                if (end < times[2]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[2] - start) / 60);
                    long e1 = ((end - times[2]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[2] - start) % 60 + (end - times[2]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[2] && start < times[3]) {
                if (end < times[3]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[3] - start) / 60);
                    long e1 = ((end - times[3]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[3] - start) % 60 + (end - times[3]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[3] && start < times[4]) {
                if (end < times[4]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[4] - start) / 60);
                    long e1 = ((end - times[4]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[4] - start) % 60 + (end - times[4]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[4] && start < times[5]) {
                if (end < times[5]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[5] - start) / 60);
                    long e1 = ((end - times[5]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[5] - start) % 60 + (end - times[5]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[5] && start < times[6]) {
                if (end < times[6]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[6] - start) / 60);
                    long e1 = ((end - times[6]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[6] - start) % 60 + (end - times[6]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[6] && start < times[7]) {
                if (end < times[7]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[7] - start) / 60);
                    long e1 = ((end - times[7]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[7] - start) % 60 + (end - times[7]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[7] && start < times[8]) {
                if (end < times[8]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[8] - start) / 60);
                    long e1 = ((end - times[8]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[8] - start) % 60 + (end - times[8]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[8] && start < times[9]) {
                if (end < times[9]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[9] - start) / 60);
                    long e1 = ((end - times[9]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[9] - start) % 60 + (end - times[9]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[9] && start < times[10]) {
                if (end < times[10]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[10] - start) / 60);
                    long e1 = ((end - times[10]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[10] - start) % 60 + (end - times[10]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[10] && start < times[11]) {
                if (end < times[11]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[11] - start) / 60);
                    long e1 = ((end - times[11]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[11] - start) % 60 + (end - times[11]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[11] && start < times[12]) {
                if (end < times[12]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[12] - start) / 60);
                    long e1 = ((end - times[12]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[12] - start) % 60 + (end - times[12]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[12] && start < times[13]) {
                if (end < times[13]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[13] - start) / 60);
                    long e1 = ((end - times[13]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[13] - start) % 60 + (end - times[13]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[13] && start < times[14]) {
                if (end < times[14]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[14] - start) / 60);
                    long e1 = ((end - times[14]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[14] - start) % 60 + (end - times[14]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[14] && start < times[15]) {
                if (end < times[15]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[15] - start) / 60);
                    long e1 = ((end - times[15]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[15] - start) % 60 + (end - times[15]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[15] && start < times[16]) {
                if (end < times[16]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[16] - start) / 60);
                    long e1 = ((end - times[16]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[16] - start) % 60 + (end - times[16]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[16] && start < times[17]) {
                if (end < times[17]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[17] - start) / 60);
                    long e1 = ((end - times[17]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[17] - start) % 60 + (end - times[17]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[17] && start < times[18]) {
                if (end < times[18]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[18] - start) / 60);
                    long e1 = ((end - times[18]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[18] - start) % 60 + (end - times[18]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[18] && start < times[19]) {
                if (end < times[19]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[19] - start) / 60);
                    long e1 = ((end - times[19]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[19] - start) % 60 + (end - times[19]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[19] && start < times[20]) {
                if (end < times[20]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[20] - start) / 60);
                    long e1 = ((end - times[20]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[20] - start) % 60 + (end - times[20]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[20] && start < times[21]) {
                if (end < times[21]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[21] - start) / 60);
                    long e1 = ((end - times[21]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[21] - start) % 60 + (end - times[21]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[21] && start < times[22]) {
                if (end < times[22]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[22] - start) / 60);
                    long e1 = ((end - times[22]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[22] - start) % 60 + (end - times[22]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[22] && start < times[23]) {
                if (end < times[23]) {
                    time += (end - start) / 60;
                } else {
                    long s1 = ((times[23] - start) / 60);
                    long e1 = ((end - times[23]) / 60);
                    time = (int) (time + s1 + e1);
                    long min = (times[23] - start) % 60 + (end - times[23]) % 60;
                    if (min > 59) {
                        time++;
                    }
                }
            } else if (start >= times[23]) {
                time += (end - start) / 60;
            }
        }
        // A record starting before times[0] fails every lower-bound test except possibly the last,
        // and an empty list returns 0.
        return time;
    }

    /**
     * Maps a scanned device's advertised name to a model code; a null name passes the equals test
     * and then throws at contains.
     */
    public static String getDeviceFactory(BleDevice device) {
        String name = device.getName();
        // Checked first with an exact match, so this name never reaches the prefix split below.
        if ("MoLi_WX".equals(name))
            return "H001MF";
        else {
            // Any name containing this substring, anywhere, maps to the same code as the exact
            // match above.
            if (name.contains("H001ML"))
                return "H001MF";
            // Keeps the text before the first hyphen: "ABC-01" gives "ABC", a name without a
            // hyphen comes back whole, and "-01" gives an empty string, since split keeps a
            // leading empty piece.
            return name.split("-")[0];
        }
    }
}
