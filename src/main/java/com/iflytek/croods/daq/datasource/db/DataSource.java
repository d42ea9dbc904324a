/*
 * Saves ExpLog crash records as rows of the SQLite table crasher, reached through a DBHelper, and
 * reads them back. store flattens a log into ContentValues, writing the stack list as a JSON array
 * string and the extra map as a JSON object string. getAllPendingLog reads every row and rebuilds
 * each log by parsing those strings back. Each implemented operation opens its own database handle
 * from the helper and closes it before returning, so no connection is kept between calls. Several
 * IDataSource methods here have empty bodies or return null or zero.
 */
package com.iflytek.croods.daq.datasource.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.model.ExpLog;
import com.iflytek.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSource implements IDataSource {
    private static final String TAG = "DB_DATASOURCE";
    private DBHelper mDBHelper;

    public DataSource(DBHelper DBHelper) {
        this.mDBHelper = DBHelper;
    }

    /**
     * 拼装实例对象
     *
     * @param cursor
     * @return
     */
    private static ExpLog assembleExpLog(Cursor cursor) {
        // The id column becomes the ExpLog id that removeLog later uses to build its delete
        // clause.
        final ExpLog Expunit = new ExpLog(cursor.getLong(cursor.getColumnIndex("id")));
        Expunit.setExpTime(cursor.getLong(cursor.getColumnIndex("expTime")));
        Expunit.setExpMsg(cursor.getString(cursor.getColumnIndex("expMsg")));
        Expunit.setExpName(cursor.getString(cursor.getColumnIndex("expName")));

        Expunit.setExpStack(assembleStacks(cursor));

        Expunit.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
        Expunit.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
        Expunit.setExtraData(assembleExtra(cursor));

        return Expunit;
    }

    private static HashMap<String, String> assembleExtra(Cursor cursor) {
        // The extra column holds the JSON object text written by buildContentValues. If it does
        // not parse, the JSONException is swallowed and the map holds whatever was read before the
        // failure, often nothing.
        final String extrasStr = cursor.getString(cursor.getColumnIndex("extra"));
        HashMap<String, String> retVal = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(extrasStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key == null) continue;
                // Every value is stored as its string form whatever its JSON type, so a number 256
                // becomes "256".
                retVal.put(key, jsonObject.get(key).toString());
            }
        } catch (JSONException ignored) {
        }
        return retVal;
    }

    /**
     * 将字符串拼装成list
     *
     * @param cursor
     * @return
     */
    private static List assembleStacks(Cursor cursor) {
        final String line = cursor.getString(cursor.getColumnIndex("expStack"));
        List retVal = new ArrayList();
        try {
            // Stack frames were written as a JSON array of strings. Text that does not parse gives
            // an empty list, or the frames read before the error.
            JSONArray arrayObj = new JSONArray(line);
            for (int i = 0; i < arrayObj.length(); i++)
                retVal.add(arrayObj.getString(i));
        } catch (JSONException ignored) {
        }
        return retVal;

    }

    /**
     * 将日志信息拼装成contentValues结构，以便存入数据库中
     *
     * @param exp
     * @return
     */
    private ContentValues buildContentValues(ExpLog exp) {
        ContentValues values = new ContentValues();
        values.put("expName", exp.getExpName());
        values.put("expMsg", exp.getExpMsg());
        // Each frame string becomes one array element, which lets assembleStacks split the frames
        // back apart exactly.
        values.put("expStack", new JSONArray(exp.getExpStack()).toString());
        values.put("expTime", exp.getExpTime());

        values.put("appVersion", exp.getAppVersion());
        values.put("packageName", exp.getPackageName());
        // 做如下处理增加其他数据
        values.put("extra", new JSONObject(exp.getExtraData()).toString());
        return values;
    }

    /**
     * Either argument may be null; each non-null one is closed.
     */
    private static void close(Cursor cursor, SQLiteDatabase databaseReader) {
        if (cursor != null) {
            cursor.close();
        }

        if (null != databaseReader) {
            databaseReader.close();
        }
    }

    @Override
    public void store(List<ExpLog> expInfos) {

    }

    /**
     * 将当前崩溃日志实例存入数据库中
     *
     * @param expInfo
     */
    @Override
    public void store(ExpLog expInfo) {
        final SQLiteDatabase databaseWriter = mDBHelper.getWritableDatabase();
        if (null == databaseWriter) {
            Logger.warn(TAG, "SQLiteDatabase get null.");
            return;
        }

        final ContentValues rowValue = buildContentValues(expInfo);
        try {
            // The second argument is SQLite's null-column hack: if rowValue were empty, the row
            // would still be inserted, with extra set to NULL.
            databaseWriter.insert("crasher", "extra", rowValue);
        } finally {
            close(null, databaseWriter);
        }
    }

    @Override
    public List getAllPendingLog() {
        final SQLiteDatabase databaseReader = mDBHelper.getReadableDatabase();
        if (null == databaseReader) {
            Logger.warn(TAG, "SQLiteDatabase get null.");
            // Returns null rather than an empty list when no database is available;
            // SingleUploadStrategy checks for both cases.
            return null;
        }
        //取出所有
        Cursor cursor = null;
        try {
            cursor = databaseReader.query("crasher", null, null, null, null, null, null);

            final List expList = new ArrayList();
            ExpLog retInfo;
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                retInfo = assembleExpLog(cursor);
                expList.add(retInfo);
                cursor.moveToNext();
            }
            return expList;
        } finally {
            // Closing here is fine because each ExpLog holds values copied out of the cursor, not
            // the cursor itself.
            close(cursor, databaseReader);
        }
    }

    @Override
    public List getPendingLog(int recordLimit) {
        return null;
    }

    @Override
    public List getPendingLogB4Time(long before, int recordLimit) {
        return null;
    }

    @Override
    public long getPendingLogCount() {
        return 0;
    }

    @Override
    public void removeLog() {

    }

    @Override
    public void removeLog(ExpLog expLog) {
        final SQLiteDatabase databaseWriter = mDBHelper.getWritableDatabase();
        if (null == databaseWriter) {
            Logger.warn(TAG, "SQLiteDatabase get null.");
            return;
        }

        if (null == expLog) {
            Logger.warn(TAG, "No value need to be delete.");
            // Even with nothing to delete, the handle opened above is closed before returning.
            close(null, databaseWriter);
            return;
        }

        try {
            // Deletes the single row whose id matches; an ExpLog made by build and never read back
            // carries id 0.
            String where = "id=" + expLog.getId();
            databaseWriter.delete("crasher", where, null);
        } finally {
            close(null, databaseWriter);
        }
    }

    @Override
    public void removeLog(List<ExpLog> expLogList) {
        final SQLiteDatabase databaseWriter = mDBHelper.getWritableDatabase();
        if (null == databaseWriter) {
            Logger.warn(TAG, "SQLiteDatabase get null.");
            return;
        }

        // Returning on an empty list also keeps the substring below from running on an empty
        // string, where length() - 1 would be -1.
        if (null == expLogList || expLogList.isEmpty()) {
            Logger.warn(TAG, "No value need to be delete.");
            close(null, databaseWriter);
            return;
        }

        String arrStr = "";
        for (ExpLog expLog : expLogList) {
            // For example, ids 3 and 7 build "'3','7',", and the trailing comma is then cut to
            // give "'3','7'".
            arrStr += "'" + expLog.getId() + "',";
        }
        arrStr = arrStr.substring(0, arrStr.length() - 1);//去掉最后一个逗号

        try {
            String where = "id in (" + arrStr + ")";
            databaseWriter.delete("crasher", where, null);
        } finally {
            close(null, databaseWriter);
        }
    }

    @Override
    public void removeLogB4Time(long time) {

    }

    @Override
    public void clearLog() {

    }

}
