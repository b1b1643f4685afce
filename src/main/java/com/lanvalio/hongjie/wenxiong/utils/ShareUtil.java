/*
 * Static wrappers around SharedPreferences: each value lives under its own preference file name
 * and key, is written with apply() and is read back with a default. apply() updates the in-memory
 * copy at once, so a read in the same process right after a save sees the new value, while the
 * disk write happens in the background and reports no failure. MODE_PRIVATE files belong to the
 * app, so a value saved through one Context is read through any other Context of the same app. A
 * save method and its getter meet only when they use the same file name and key.
 */
package com.lanvalio.hongjie.wenxiong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanvalio.hongjie.app.MyApplication;

/**
 * SharedPreferences 存取工具
 *
 */
public class ShareUtil {


    public static void SaveTimeState(Context context, boolean tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timeChange", Context.MODE_PRIVATE).edit();
        editor.putBoolean("hasChange", tag);
        editor.apply();
    }

    public static boolean GetTimeState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("timeChange", Context.MODE_PRIVATE);
        return preferences.getBoolean("hasChange", false);
    }

    public static void SaveStarTime(Context context, long millisUntil) {
        SharedPreferences.Editor editor = context.getSharedPreferences("starScore", Context.MODE_PRIVATE).edit();
        editor.putLong("star", millisUntil);
        editor.apply();
    }

    /**
     * Returns 0 before the first SaveStarTime, so a caller cannot tell an unsaved value from a
     * stored 0.
     */
    public static long GetStarTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("starScore", Context.MODE_PRIVATE);
        return preferences.getLong("star", 0);
    }

    public static void SaveExitSpeed(Context context, boolean falge) {
        SharedPreferences.Editor editor = context.getSharedPreferences("exitSpeed", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isNomal", falge);
        editor.apply();
    }

    public static boolean getExitSpeed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("exitSpeed", Context.MODE_PRIVATE);
        return preferences.getBoolean("isNomal", false);
    }

    public static void SaveWeekUsed(Context context, long seconds) {
        SharedPreferences.Editor editor = context.getSharedPreferences("weekTime", Context.MODE_PRIVATE).edit();
        editor.putLong("weekUsed", seconds);
        editor.apply();
    }

    public static long GetWeekUsed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("weekTime", Context.MODE_PRIVATE);
        return preferences.getLong("weekUsed", 0);
    }


    public static void SaveLover(Context context, String lover) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lover", Context.MODE_PRIVATE).edit();
        editor.putString("girlFriend", lover);
        editor.apply();
    }

    /**
     * Returns the empty string, not null, when nothing has been saved.
     */
    public static String GetLover(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("lover", Context.MODE_PRIVATE);
        return preferences.getString("girlFriend", "");
    }

    public static void SaveMac(Context context, String mac) {
        // Writes through the static MyApplication.instance and ignores the context argument.
        // GetMac reads the Device file through its own context, which reaches the same app-wide
        // file.
        SharedPreferences.Editor editor = MyApplication.instance.getSharedPreferences("Device", Context.MODE_PRIVATE).edit();
        editor.putString("mac", mac);
        editor.apply();
    }

    public static String GetMac(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Device", Context.MODE_PRIVATE);
        return preferences.getString("mac", "");
    }

    public static boolean getConnectState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hasBle", Context.MODE_PRIVATE);
        return preferences.getBoolean("isConnect", false);
    }

    public static void updateConnectStatus(Context context, boolean connect) {
        SharedPreferences.Editor editor = context.getSharedPreferences("hasBle", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isConnect", connect);
        editor.apply();
    }

    public static void SaveVersion(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Version", Context.MODE_PRIVATE).edit();
        editor.putString("version", version);
        editor.apply();
    }

    public static String GetVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
        return preferences.getString("version", "");
    }

    /**
     * Takes an Activity, while GetUpdateState takes any Context. getSharedPreferences by name is
     * app-wide, so both reach the same update file.
     */
    public static void SaveUpdateState(Activity context, boolean isNew) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isNew", isNew);
        editor.apply();
    }

    public static boolean GetUpdateState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        return preferences.getBoolean("isNew", false);
    }

    public static void SaveDeviceState(Activity context, boolean isaction) {
        SharedPreferences.Editor editor = context.getSharedPreferences("action", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAction", isaction);
        editor.apply();
    }

    public static boolean GetDeviceState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("action", Context.MODE_PRIVATE);
        return preferences.getBoolean("isAction", false);
    }

    public static void SaveInterActionBoy(Context context, int userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("interAction_boy", Context.MODE_PRIVATE).edit();
        editor.putInt("userId", userId);
        editor.apply();
    }

    public static int GetInterActionBoy(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("interAction_boy", Context.MODE_PRIVATE);
        // -1 means that no user id has been saved.
        return preferences.getInt("userId", -1);
    }

    public static void SaveDefalutObject(Context context, int userId, String userName) {
        // Both values go into one editor, so a single apply() stores them together; the two
        // getters below read them separately, with -1 and "" as their defaults.
        SharedPreferences.Editor editor = context.getSharedPreferences("interAction_girl", Context.MODE_PRIVATE).edit();
        editor.putInt("userId", userId);
        editor.putString("userName", userName);
        editor.apply();
    }

    public static int GetDefalutObject_userId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("interAction_girl", Context.MODE_PRIVATE);
        return preferences.getInt("userId", -1);
    }
    public static  String  GetDefalutObject_userName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("interAction_girl", Context.MODE_PRIVATE);
        return preferences.getString("userName", "");
    }

    public static void SaveVersionInfo(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppInfoJson", Context.MODE_PRIVATE).edit();
        // The file and the key are both AppInfoJson, and the string is stored as given, without
        // parsing.
        editor.putString("AppInfoJson", version);
        editor.apply();
    }

    public static String GetVersionInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AppInfoJson", Context.MODE_PRIVATE);
        return preferences.getString("AppInfoJson", "");
    }



    public static void SaveFactory(Context context, boolean factory) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Factory", Context.MODE_PRIVATE).edit();
        editor.putBoolean("factory", factory);
        editor.apply();
    }

    public static boolean getFactory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Factory", Context.MODE_PRIVATE);
        return preferences.getBoolean("factory", false);
    }


    public static void SaveFactoryState(Context context, boolean FactoryState) {
        // A null context is skipped here without writing anything, whereas writers that call
        // context directly throw NullPointerException on null.
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("FactoryState", Context.MODE_PRIVATE).edit();
            editor.putBoolean("factoryState", FactoryState);
            editor.apply();
        }
    }

    public static boolean getFactoryState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("FactoryState", Context.MODE_PRIVATE);
        return preferences.getBoolean("factoryState", false);
    }


    public static void saveRegisterTime(Context context, String createTime) {
        // Both saveRegisterTime overloads write the key createTime in the CREATE file, so the last
        // one called decides its type; reading it with the getter for the other type throws
        // ClassCastException.
        SharedPreferences.Editor editor = context.getSharedPreferences("CREATE", Context.MODE_PRIVATE).edit();
        editor.putString("createTime", createTime);
        editor.apply();
    }

    public static String getRegisterTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CREATE", Context.MODE_PRIVATE);
        return preferences.getString("createTime", "");
    }

    public static void saveRegisterTime(Context context, long createTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CREATE", Context.MODE_PRIVATE).edit();
        editor.putLong("createTime", createTime);
        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored, and throws ClassCastException if the String overload wrote
     * createTime last.
     */
    public static long getRegisterTimeLong(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CREATE", Context.MODE_PRIVATE);
        return preferences.getLong("createTime", 0);
    }

    public static void savaPhotoPath(Context context, String photoPath) {
        // photoPath is kept in the USER file, and it is the only key this class writes there.
        SharedPreferences.Editor editor = context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
        editor.putString("photoPath", photoPath);
        editor.apply();
    }

    public static String getPhotoPath(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        return preferences.getString("photoPath", "");
    }


}
