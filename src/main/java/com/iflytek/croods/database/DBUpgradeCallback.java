/*
 * A callback given the open database and the old and new version numbers, so it can migrate the
 * schema.
 */
package com.iflytek.croods.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库版本升级回调
 */
public interface DBUpgradeCallback {
    void upgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
