/*
 * Maps the five local tables to the gen row classes by hand with ContentValues and Cursors. Writes
 * go through replace, which sets _id and uses CONFLICT_REPLACE, so a row with an existing id is
 * overwritten and a null id adds a new row. Reads name their columns explicitly and copy them by
 * index, so each column array and its getX indexes must stay in step. Each call fetches the
 * writable database from GreenDaoHelper, and each cursor is closed in a finally block. No
 * transactions are used, so every statement commits on its own.
 */
package com.lanvalio.hongjie.conf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvalio.hongjie.gen.BindDeviceData;
import com.lanvalio.hongjie.gen.LoginData;
import com.lanvalio.hongjie.gen.MessageTime;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.gen.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load, insert, update and delete the app makes on its local tables. Inserts replace a row
 * with the same id.
 */
public class GreenDaoManager {
    private static final String LOGIN = "LOGIN_DATA";
    private static final String USER = "USER_DATA";
    private static final String BIND = "BIND_DEVICE_DATA";
    private static final String MESSAGE = "MESSAGE_TIME";
    private static final String SKIN = "SKIN_DATA";
    private static GreenDaoManager sInstance;

    /**
     * Created lazily under the class lock; the object keeps no fields of its own, so one instance
     * serves all callers.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (sInstance == null) {
            sInstance = new GreenDaoManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        // getWritableDatabase hands back the helper's already open database after the first call,
        // so tables are created only once.
        return GreenDaoHelper.getInstance().getWritableDatabase();
    }

    private void replace(String table, Long id, ContentValues values) {
        // A null id puts SQL NULL in _id, which SQLite turns into a fresh rowid. For example,
        // saving a BindDeviceData with id 3 replaces row 3, while a null id appends a row.
        values.put("_id", id);
        // CONFLICT_REPLACE deletes the clashing row and inserts the new one, so any column missing
        // from values becomes NULL instead of keeping its old data.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void deleteAll(String table) {
        db().delete(table, null, null);
    }

    private static Long id(Cursor c) {
        // Column 0 is _id in every query below; checking isNull keeps a missing id as null instead
        // of turning it into a number.
        return c.isNull(0) ? null : c.getLong(0);
    }

    // ---- login ----

    /**
     * Keeps only the last successful login.
     */
    public void insertLoginData(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        values.put("PASSWORD", password);
        // Clearing first and then writing id 1 leaves exactly one login row, whatever was stored
        // before.
        deleteAll(LOGIN);
        replace(LOGIN, 1L, values);
    }

    public LoginData loadLoginData() {
        Cursor c = db().query(LOGIN, new String[]{"_id", "USERNAME", "PASSWORD"}, null, null, null, null, "_id");
        try {
            // An empty table, e.g. after deleteAllData, yields null; MyHttp.username turns that
            // into an empty string.
            if (!c.moveToFirst()) {
                return null;
            }
            LoginData data = new LoginData();
            data.setId(id(c));
            data.setMUsername(c.getString(1));
            data.setMPassword(c.getString(2));
            return data;
        } finally {
            c.close();
        }
    }

    // ---- user ----

    public void insetUserData(UserData user) {
        ContentValues v = new ContentValues();
        v.put("USER_ID", user.getUserId());
        v.put("USERNAME", user.getUsername());
        v.put("MOBILE", user.getMobile());
        v.put("REGISTER_TIME", user.getRegisterTime());
        v.put("LOGIN_TIME", user.getLoginTime());
        v.put("NICK_NAME", user.getNickName());
        v.put("AVATAR", user.getAvatar());
        v.put("AGE", user.getAge());
        v.put("EMOTION", user.getEmotion());
        v.put("GENDER", user.getGender());
        v.put("HEIGHT", user.getHeight());
        v.put("OIL", user.getOil());
        v.put("WATER", user.getWater());
        v.put("WEIGHT", user.getWeight());
        v.put("BIRTH", user.getBirth());
        // Keyed by the object's own id: a UserData with a null id adds another row, while
        // loadUserData only ever returns the row with the lowest _id.
        replace(USER, user.getId(), v);
    }

    public UserData loadUserData() {
        Cursor c = db().query(USER, new String[]{"_id", "USER_ID", "USERNAME", "MOBILE", "REGISTER_TIME",
                "LOGIN_TIME", "NICK_NAME", "AVATAR", "AGE", "EMOTION", "GENDER", "HEIGHT", "OIL", "WATER",
                "WEIGHT", "BIRTH"}, null, null, null, null, "_id");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserData u = new UserData();
            u.setId(id(c));
            u.setUserId(c.getLong(1));
            u.setUsername(c.getString(2));
            u.setMobile(c.getString(3));
            u.setRegisterTime(c.getString(4));
            u.setLoginTime(c.getString(5));
            u.setNickName(c.getString(6));
            u.setAvatar(c.getString(7));
            u.setAge(c.getInt(8));
            u.setEmotion(c.getInt(9));
            u.setGender(c.getInt(10));
            u.setHeight(c.getInt(11));
            u.setOil(c.getInt(12));
            u.setWater(c.getInt(13));
            u.setWeight(c.getInt(14));
            u.setBirth(c.getLong(15));
            return u;
        } finally {
            c.close();
        }
    }

    // ---- bound devices ----

    public void insetBindDeviceList(List<BindDeviceData> list) {
        for (BindDeviceData data : list) {
            // Each device is written by its own statement and nothing is cleared first, so devices
            // missing from the list stay stored; to keep only the listed ones, deleteAllBindDevice
            // must run first.
            updateBindDevice(data);
        }
    }

    public void updateBindDevice(BindDeviceData data) {
        ContentValues v = new ContentValues();
        v.put("DEVICE_MAC", data.getDeviceMAC());
        v.put("NICK_NAME", data.getNickName());
        v.put("STATUS", data.getStatus());
        v.put("FACTORY", data.getFactory());
        replace(BIND, data.getId(), v);
    }

    public List<BindDeviceData> loadBindDevice() {
        List<BindDeviceData> list = new ArrayList<>();
        Cursor c = db().query(BIND, new String[]{"_id", "DEVICE_MAC", "NICK_NAME", "STATUS", "FACTORY"},
                null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                BindDeviceData data = new BindDeviceData();
                data.setId(id(c));
                data.setDeviceMAC(c.getString(1));
                data.setNickName(c.getString(2));
                data.setStatus(c.getInt(3));
                data.setFactory(c.getString(4));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteBindDevice(Long id) {
        // String.valueOf on a null id gives "null", which matches no integer _id, so nothing is
        // deleted.
        db().delete(BIND, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllBindDevice() {
        deleteAll(BIND);
    }

    // ---- massage sessions ----

    public void insertMessageTime(MessageTime time) {
        ContentValues v = new ContentValues();
        v.put("CREATE_TIME", time.getCreateTime());
        v.put("START_TIME", time.getStartTime());
        v.put("END_TIME", time.getEndTime());
        replace(MESSAGE, time.getId(), v);
    }

    public void insertMessageTimeList(List<MessageTime> list) {
        for (MessageTime time : list) {
            // Rows are added or replaced one by one; stored sessions that are not in the list
            // remain.
            insertMessageTime(time);
        }
    }

    /**
     * Oldest session first.
     */
    public List<MessageTime> loadMessageTime() {
        List<MessageTime> list = new ArrayList<>();
        Cursor c = db().query(MESSAGE, new String[]{"_id", "CREATE_TIME", "START_TIME", "END_TIME"},
                null, null, null, null, "START_TIME, _id");
        try {
            while (c.moveToNext()) {
                MessageTime time = new MessageTime();
                time.setId(id(c));
                time.setCreateTime(c.getLong(1));
                time.setStartTime(c.getLong(2));
                time.setEndTime(c.getLong(3));
                list.add(time);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAllMessageTime() {
        deleteAll(MESSAGE);
    }

    // ---- skin tests ----

    public void insertSkinData(SkinData data) {
        ContentValues v = new ContentValues();
        v.put("USERNAME", data.getUsername());
        v.put("TIME", data.getTime());
        v.put("WET", data.getWet());
        v.put("OIL", data.getOil());
        replace(SKIN, data.getId(), v);
    }

    public void insertSkinList(List<SkinData> list) {
        for (SkinData data : list) {
            insertSkinData(data);
        }
    }

    /**
     * Oldest test first; never null.
     */
    public List<SkinData> loadSkinData() {
        List<SkinData> list = new ArrayList<>();
        // Sorted by TIME, then _id. There is no USERNAME filter, so rows of every user come back
        // together.
        Cursor c = db().query(SKIN, new String[]{"_id", "USERNAME", "TIME", "WET", "OIL"},
                null, null, null, null, "TIME, _id");
        try {
            while (c.moveToNext()) {
                SkinData data = new SkinData();
                data.setId(id(c));
                data.setUsername(c.getString(1));
                data.setTime(c.getLong(2));
                data.setWet(c.getInt(3));
                data.setOil(c.getInt(4));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Logout: every table emptied.
     */
    public void deleteAllData() {
        for (String table : new String[]{LOGIN, USER, BIND, MESSAGE, SKIN}) {
            // Tables are cleared one statement at a time; a failure midway leaves the earlier
            // tables empty and the rest intact.
            deleteAll(table);
        }
    }
}
