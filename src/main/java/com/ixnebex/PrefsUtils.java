/*
 * Stores and reads single values in the private "share_data" SharedPreferences file, choosing the
 * typed put or get from the runtime class of the value or default. putValue saves through
 * EditorCompat, which looks up Editor.apply once by reflection when the class loads and falls back
 * to commit otherwise.
 */
package com.ixnebex;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    public static void putValue(Context cxt, String field, Object value) {
        SharedPreferences sp = cxt.getSharedPreferences("share_data", cxt.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (value instanceof String) {
            edit.putString(field, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(field, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(field, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(field, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(field, (Long) value);
        } else {
            // Any other non-null type is saved as its toString text; a null value reaches here and
            // throws NullPointerException.
            edit.putString(field, value.toString());
        }

        EditorCompat.apply(edit);
    }

    // 使用指定的上下文取出存储的数据
    public static Object getValue(Context cxt, String field, Object defaultValue) {
        SharedPreferences sp = cxt.getSharedPreferences("share_data", cxt.MODE_PRIVATE);
        // The default's type picks the getter, so a key must be read with a default of the type it
        // was stored as; the typed getters throw ClassCastException on a mismatch.
        if (defaultValue instanceof String) {
            return sp.getString(field, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(field, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(field, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(field, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(field, (Long) defaultValue);
        }

        // A null or unsupported default, such as a Double, returns null even when the key exists.
        return null;
    }

    private static class EditorCompat {
        /**
         * Resolved once per class load; null means apply was not found.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            // Reached when apply is absent or its reflective call throws one of the caught
            // exceptions; commit writes synchronously.
            editor.commit();
        }
    }

}
