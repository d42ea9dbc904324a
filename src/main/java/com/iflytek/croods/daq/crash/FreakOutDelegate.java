/*
 * Turns a method call whose first argument is a Throwable into a crash record and hands it to the
 * data source. beforeInvoke builds an ExpLog from the throwable and attaches device details, a
 * version string and the package name before calling IDataSource.store. The device details are the
 * app memory limit plus every readable Build field. afterInvoke does nothing. The context and data
 * source given to the constructor are kept and used on every call.
 */
package com.iflytek.croods.daq.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.model.ExpLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class FreakOutDelegate implements IDelegate {
    private Context mContext;
    private IDataSource mDataSource;

    public FreakOutDelegate(Context context, IDataSource dataSource) {
        mContext = context;
        mDataSource = dataSource;
    }

    @Override
    public void beforeInvoke(Object obj, Method method, Object[] args) {
        // Calls with no arguments are ignored, so a null or empty args array never reaches the
        // index below.
        if (args == null || args.length == 0) return;

        // 只记录第一个参数为异常的调用
        if (args[0] instanceof Throwable) {
            ExpLog log = ExpLog.build((Throwable) args[0]);

            log.setExtraData(collectDeviceInfo(mContext));
            log.setAppVersion(getFullVersion(mContext));
            log.setPackageName(mContext.getPackageName());

            mDataSource.store(log);
        }
    }

    @Override
    public void afterInvoke(Object obj, Method method, Object[] args) {

    }

    /**
     * 获取设备信息
     *
     * @param ctx 上下文
     */
    private static HashMap<String, String> collectDeviceInfo(Context ctx) {
        HashMap<String, String> infos = new HashMap<String, String>();
        // The per-app heap limit that ActivityManager reports, stored as a decimal string under
        // AppMemoryLimit.
        final int memory = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        infos.put("AppMemoryLimit", memory + "");

        // 使用反射来收集设备信息。在Build类中包含各种设备信息,
        // 例如: 系统版本号，设备生产商 等帮助调试程序的, 获取系统的硬件信息。
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                final String key = field.getName();
                // Each declared field of Build is read as a static value. A field whose get or
                // toString throws is skipped by the catch, so one bad field does not lose the
                // rest.
                final String value = field.get(null).toString();
                infos.put(key, value);
            } catch (Exception ignored) {
            }
        }

        return infos;
    }

    /**
     * 获取app 完整版本号
     *
     * @param ctx 上下文
     */
    private static String getFullVersion(Context ctx) {
        if (ctx != null) {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                    if (pi != null) {
                        return (TextUtils.isEmpty(pi.versionName) ? "" : (pi.versionName + ".")) + pi.versionCode;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the context, package manager or package info is missing, or when the
        // package name is not found.
        return "unknown";
    }

}
