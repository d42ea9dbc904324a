/*
 * Reads and writes a named field by reflection. The field is looked up on the given class, and if
 * that class does not declare it, on its direct superclass only. Every checked failure is logged
 * and swallowed: a failed read returns null and a failed write leaves the field unchanged. The
 * String overloads resolve the class with Class.forName and then delegate to the Class overloads.
 */
package com.iflytek.croods.daq;

import com.iflytek.logger.Logger;

import java.lang.reflect.Field;

/*package */ final class RefUtil {
    private static final String TAG = "RefUtil";

    /**
     * 获取指定Class对象中指定fieldName对应属性的对象, 比如实例对象中含有一个变量me, 获取变量的
     * 内容即为该对象(如果me为实例则返回实例，如果me为数组，则返回数组，以此类推);
     * @param obj 实例
     * @param clazz 实例对应的 Class 对象
     * @param fieldName 欲获取内容的属性名
     * @return 指定的参数
     */
    static Object  getFieldObject(Object obj, Class clazz, String fieldName) {
        Object ret = null;
        try {
            // getDeclaredField sees only fields declared on this exact class, not inherited ones,
            // hence the one-level superclass fallback below.
            Field f = clazz.getDeclaredField(fieldName);
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }
            ret = f.get(obj);
        } catch (final SecurityException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        } catch (final NoSuchFieldException e) {
            try {
                // For Object or an interface, getSuperclass is null; the resulting
                // NullPointerException is caught by the generic catch and logged.
                Class superClass = clazz.getSuperclass();
                Field f = superClass.getDeclaredField(fieldName);
                f.setAccessible(true);
                ret = f.get(obj);
            } catch (Exception ex) {
                // Both the first lookup failure and the fallback failure are logged.
                Logger.warnWithThrowable(TAG, e.getMessage(), e);
                Logger.warnWithThrowable(TAG, ex.getMessage(), ex);
            }
        } catch (final IllegalArgumentException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        } catch (final IllegalAccessException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        }
        // Null is returned both on failure and when the field's value is null, so callers cannot
        // tell these apart.
        return ret;
    }

    /**
     * 获取指定Class对象中指定fieldName对应属性的对象, 比如实例对象中含有一个变量me, 获取变量的
     * 内容即为该对象(如果me为实例则返回实例，如果me为数组，则返回数组，以此类推);
     * @param obj 实例
     * @param className 实例对应的 className
     * @param fieldName 欲获取内容的属性名
     * @return 指定的参数
     */
    /*package*/ static Object  getFieldObject(Object obj, String className, String fieldName) {
        try {
            // An unknown class name is logged and treated like a failed read.
            return getFieldObject(obj, Class.forName(className), fieldName);
        } catch (final ClassNotFoundException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 设置Class指定属性对因的值，如果属性为static类型，则传null值
     * @param obj 可为null
     * @param clazz Class变量
     * @param fieldName 欲设置的属性名
     * @param value 属性value
     */
    /*package*/ static void setFieldObject(Object obj, Class clazz, String fieldName, Object value) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }
            // A null obj works only for a static field. For an instance field it raises
            // NullPointerException, which none of these catches handle, so it reaches the caller.
            // A value of the wrong type raises IllegalArgumentException, which is logged.
            f.set(obj, value);
        } catch (final SecurityException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        } catch (final NoSuchFieldException e) {
            try {
                Class superclass = clazz.getSuperclass();
                Field f = superclass.getDeclaredField(fieldName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                f.set(obj, value);
            } catch (final Exception ex) {
                Logger.warnWithThrowable(TAG, e.getMessage(), e);
                Logger.warnWithThrowable(TAG, ex.getMessage(), ex);
            }
        } catch (final IllegalArgumentException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        } catch (final IllegalAccessException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        }
    }

    /**
     * 设置Class指定属性对因的值，如果属性为static类型，则传null值
     * @param obj 可为null
     * @param className 类名
     * @param fieldName 欲设置的属性名
     * @param value 属性value
     */
    /*package*/ static void setFieldObject(Object obj, String className, String fieldName, Object value) {
        try {
            // An unknown class name is logged and no field is written.
            setFieldObject(obj, Class.forName(className), fieldName, value);
        } catch (final ClassNotFoundException e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
        }
    }
}
