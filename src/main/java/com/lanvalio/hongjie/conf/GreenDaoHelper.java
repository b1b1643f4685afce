/*
 * Owns the app's single SQLiteOpenHelper. getInstance builds it lazily on the application context,
 * and GreenDaoManager asks it for the writable database on each operation. onCreate runs only when
 * the database file does not exist yet and creates the five tables whose columns GreenDaoManager
 * reads by position.
 */
package com.lanvalio.hongjie.conf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvalio.hongjie.app.MyApplication;

/**
 * Opens the app's local database once: one table per entity of the gen package.
 */
public class GreenDaoHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hongjie.db";
    /**
     * Guarded by getInstance's class lock, so concurrent first calls still create one helper.
     */
    private static GreenDaoHelper sInstance;

    private GreenDaoHelper(Context context) {
        // Version 1; SQLiteOpenHelper calls onUpgrade only when this number grows, and onCreate
        // only for a new file.
        super(context, DB_NAME, null, 1);
    }

    /**
     * The database of the running application, opened on first use.
     */
    public static synchronized GreenDaoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GreenDaoHelper(MyApplication.getContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each _id is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so inserting a null
        // _id assigns the next free id.
        db.execSQL("CREATE TABLE LOGIN_DATA (_id INTEGER PRIMARY KEY, USERNAME TEXT, PASSWORD TEXT)");
        db.execSQL("CREATE TABLE USER_DATA (_id INTEGER PRIMARY KEY, USER_ID INTEGER, USERNAME TEXT,"
                + " MOBILE TEXT, REGISTER_TIME TEXT, LOGIN_TIME TEXT, NICK_NAME TEXT, AVATAR TEXT,"
                + " AGE INTEGER, EMOTION INTEGER, GENDER INTEGER, HEIGHT INTEGER, OIL INTEGER,"
                + " WATER INTEGER, WEIGHT INTEGER, BIRTH INTEGER)");
        db.execSQL("CREATE TABLE BIND_DEVICE_DATA (_id INTEGER PRIMARY KEY, DEVICE_MAC TEXT, NICK_NAME TEXT,"
                + " STATUS INTEGER, FACTORY TEXT)");
        db.execSQL("CREATE TABLE MESSAGE_TIME (_id INTEGER PRIMARY KEY, CREATE_TIME INTEGER,"
                + " START_TIME INTEGER, END_TIME INTEGER)");
        db.execSQL("CREATE TABLE SKIN_DATA (_id INTEGER PRIMARY KEY, USERNAME TEXT, TIME INTEGER,"
                + " WET INTEGER, OIL INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
