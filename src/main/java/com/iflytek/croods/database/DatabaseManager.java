/*
 * Holds one shared SQLiteDatabase for the process and wraps its delete, execute, insert, query and
 * update calls. init or setDatabase must run before any operation; until then, and after
 * closeDatabase, each operation throws CroodsDBException. An SQLException inside an operation is
 * logged and not rethrown, so the caller gets a default result instead: 0 rows, id -1, a null
 * cursor, or false. init builds a CroodsDBHelper, so opening the database is the point where an
 * upgrade callback runs.
 */
package com.iflytek.croods.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.logger.Logger;

import java.util.List;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DatabaseManager mInstance;
    /**
     * Shared by every operation. It is set by init or setDatabase and cleared by closeDatabase.
     */
    private SQLiteDatabase mDatabase;

    private DatabaseManager() {}

    /**
     * The instance is checked again under the class lock, so two threads making the first call
     * together still create only one instance.
     */
    public static DatabaseManager getInstance() {
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseManager();
                }
            }
        }
        return mInstance;
    }

    public void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            // Clearing the field makes later operations throw instead of using a closed handle,
            // and lets setDatabase accept a replacement.
            mDatabase = null;
        }
    }

    public int delete(String table, String where, String[] selectionArgs) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        // A failed delete also returns 0, so the caller cannot tell it apart from a delete that
        // matched no rows.
        int num = 0;
        try {
            num = mDatabase.delete(table, where, selectionArgs);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }

        return num;
    }

    public void execSQL(String sql) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        try {
            mDatabase.execSQL(sql);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }
    }

    public void execSQL(String sql, Object[] bindArgs) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        try {
            mDatabase.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }
    }

    /**
     * All statements run in one transaction. If any statement throws, endTransaction runs without
     * a success mark and rolls back the earlier ones. For example, with three statements where the
     * second fails, the first is undone and false is returned. An empty list commits nothing and
     * returns true.
     */
    public boolean execSQL(List<String> sqlList) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        boolean rtn = false;
        mDatabase.beginTransaction();
        try {
            for (String sql : sqlList) {
                mDatabase.execSQL(sql);
            }
            mDatabase.setTransactionSuccessful();
            rtn = true;
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        } finally {
            mDatabase.endTransaction();
        }

        return rtn;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public void init(Context context, String name, int version, DBUpgradeCallback callback) {
        init(context, name, null, version, callback);
    }

    public void init(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DBUpgradeCallback callback) {
        CroodsDBHelper helper = new CroodsDBHelper(context, name, factory, version, callback);
        // Opening the database here runs CroodsDBHelper's onCreate or onUpgrade when the stored
        // version differs from the given version. A second init replaces the field without closing
        // the old database.
        mDatabase = helper.getReadableDatabase();
    }

    public long insert(String table, ContentValues values) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        // -1 is also the value SQLiteDatabase.insert returns on failure, so both kinds of failure
        // look the same to the caller.
        long id = -1;
        try {
            id = mDatabase.insert(table, null, values);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }

        return id;
    }

    /**
     * The second argument supplies the values bound to the ? placeholders in sql. The result may
     * be null, and the caller must close any cursor it gets.
     */
    public Cursor query(String sql, String[] whereClause) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(sql, whereClause);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }

        return cursor;
    }

    public Cursor query(String table,
                        String[] columns,
                        String selection,
                        String[] selectionArgs,
                        String orderBy,
                        String limit) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        Cursor cursor = null;
        try {
            // The two nulls leave out GROUP BY and HAVING; limit is passed as text, such as "10".
            cursor = mDatabase.query(table,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    orderBy,
                    limit);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }

        return cursor;
    }

    /**
     * Replacement is refused only while the current database is open; a null or closed one may be
     * swapped.
     */
    public void setDatabase(SQLiteDatabase database) throws CroodsDBException {
        if (mDatabase != null && mDatabase.isOpen()) {
            Logger.warn(TAG, "Old database is not closed.");
            throw new CroodsDBException("Old database is not closed.");
        }
        mDatabase = database;
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) throws CroodsDBException {
        if (mDatabase == null) {
            throw new CroodsDBException("database is null");
        }

        int num = 0;
        try {
            num = mDatabase.update(table, values, where, whereArgs);
        } catch (SQLException e) {
            Logger.errorWithThrowable(TAG, e.getMessage(), e.getCause());
        }

        return num;
    }
}
