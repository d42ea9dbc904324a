/*
 * Wires crash capture to storage and upload. init builds a DBHelper-backed DataSource, swaps the
 * CrashHandler singleton's mFreakOut field for a dynamic proxy, and then starts
 * SingleUploadStrategy with the given service. The swap runs before the upload starts, and both
 * use the same data source.
 */
package com.iflytek.croods.daq;

import android.content.Context;

import com.iflytek.croods.daq.crash.FreakOutDelegate;
import com.iflytek.croods.daq.crash.MethodHandler;
import com.iflytek.croods.daq.datasource.db.DBHelper;
import com.iflytek.croods.daq.datasource.db.DataSource;
import com.iflytek.croods.daq.upload.SingleUploadStrategy;
import com.iflytek.logger.CrashHandler;

import java.lang.reflect.Proxy;

/**
 * 用于访问Crash数据，并且上传到后台
 */
public class CrashManager {

    private static final String FREAK_OUT_METHOD_NAME = "mFreakOut";

    public static void init(Context context, ILogUploader service) {
        DBHelper dbHelper = new DBHelper(context.getApplicationContext());
        DataSource database = new DataSource(dbHelper);
        proxyCrashHandler(context, database);
        new SingleUploadStrategy(database, service).startUpload();
    }

    public static void proxyCrashHandler(Context context, IDataSource database) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        String crashHandlerClassName = crashHandler.getClass().getName();
        // If the field cannot be read, RefUtil returns null, and the getClass call below then
        // throws NullPointerException.
        Object fieldObject = RefUtil.getFieldObject(crashHandler,
                crashHandlerClassName, FREAK_OUT_METHOD_NAME);
        FreakOutDelegate delegate = new FreakOutDelegate(context.getApplicationContext(),
                database);
        MethodHandler methodHandler = new MethodHandler(fieldObject, delegate);
        // The proxy implements only the interfaces declared directly by the field object's class,
        // and every call on it goes to methodHandler, which holds the original object and the
        // delegate. The field's declared type must be one of those interfaces, or the write below
        // fails and is only logged.
        Object proxy = Proxy.newProxyInstance(fieldObject.getClass().getClassLoader(),
                fieldObject.getClass().getInterfaces(), methodHandler);
        RefUtil.setFieldObject(crashHandler, crashHandlerClassName, FREAK_OUT_METHOD_NAME, proxy);
    }
}
