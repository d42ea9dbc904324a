/*
 * Opens an SQLite database and leaves schema changes to the caller. First creation only logs, so
 * no tables are made here. When the stored version is older than the requested one, onUpgrade
 * passes the database and both version numbers to the DBUpgradeCallback, if one was given.
 */
package com.iflytek.croods.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.logger.Logger;

public class CroodsDBHelper extends SQLiteOpenHelper {
    private static final String TAG = CroodsDBHelper.class.getSimpleName();

    /**
     * Stays null when the four-argument constructor is used, so an upgrade then only logs and
     * changes no schema.
     */
    private DBUpgradeCallback mCallback;

    public CroodsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CroodsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DBUpgradeCallback callback) {
        super(context, name, factory, version);
        mCallback = callback;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.info(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade");

        // Without a callback, the version number still moves to newVersion, so the skipped upgrade
        // does not run again on a later open.
        if (mCallback != null) {
            mCallback.upgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }
}
