/*
 * Stores and reads typed values in one private SharedPreferences file named by PREF_FILE_NAME. The
 * typed getter or setter is chosen from the runtime class of the value or of the default. Writes
 * go through SharedPreferencesCompat, which prefers apply and falls back to commit. The token is
 * mirrored in the static cachedToken, so getToken reads storage only until a non-empty token has
 * been cached; setToken and clearToken update the cache and the file together.
 */
package com.quarizo.vcare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarizo.vcare.VCare;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpUtils {
    public static final String PREF_FILE_NAME = "质子健康";

    public static final String GESTURE_KEY = "gesture";
    public static final String SWITCH_GESTURE_KEY = "switch_gesture";
    public static final String TEST_MODE_KEY = "testmode";
    public static final String USER_PWD_KEY = "user_pwd";
    public static final String USER_OBJ_KEY = "user_obj";
    public static final String ACCOUNT_INFO_KEY = "account_info";
    public static final String PROFIT_INFO_KEY = "profit_info";
    public static final String COMMISSION_KEY = "commission";

    public static String cachedToken = null;

    public static SharedPreferences getPrefs() {
        return VCare.get().getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static final <T> T getTypedValue(String key, Object def) {
        // The cast is unchecked: if T does not match the class of def, the ClassCastException
        // appears where the caller assigns the result.
        return (T) readPref(VCare.get(), key, def);
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used; null means the editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }

            return null;
        }

        /**
         * apply writes to disk in the background. A null method or any reflection failure falls
         * through to commit, which writes synchronously.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }

    public static void clearAll() {
        clearAll(VCare.get());
    }

    public static void clearAll(Context cxt) {
        SharedPreferences.Editor localEditor = cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        localEditor.clear();
        SharedPreferencesCompat.applyEditor(localEditor);
    }

    public static void removePref(Context cxt, String key) {
        SharedPreferences.Editor localEditor = cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        localEditor.remove(key);
        SharedPreferencesCompat.applyEditor(localEditor);
    }

    public static void putPref(Context cxt, String key, Object value) {
        SharedPreferences.Editor editor = cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE).edit();

        // Only String, Integer, Boolean, Float and Long keep their type. Any other object is
        // stored as its toString text, and a null value throws at value.toString().
        if ((value instanceof String))
            editor.putString(key, (String) value);
        else if ((value instanceof Integer))
            editor.putInt(key, (Integer) value);
        else if ((value instanceof Boolean))
            editor.putBoolean(key, (Boolean) value);
        else if ((value instanceof Float))
            editor.putFloat(key, (Float) value);
        else if ((value instanceof Long))
            editor.putLong(key, (Long) value);
        else {
            editor.putString(key, value.toString());
        }

        SharedPreferencesCompat.applyEditor(editor);
    }

    public static void putValue(String key, Object value) {
        putPref(VCare.get(), key, value);
    }

    /**
     * The default's class chooses the getter, so the key must have been stored with that type, or
     * SharedPreferences throws ClassCastException. A null default, or one of another type such as
     * Double, returns null without reading.
     */
    public static Object readPref(Context cxt, String key, Object defaultObject) {
        SharedPreferences sp = cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE);

        if ((defaultObject instanceof String))
            return sp.getString(key, (String) defaultObject);

        if ((defaultObject instanceof Integer))
            return Integer.valueOf(sp.getInt(key, (Integer) defaultObject));

        if ((defaultObject instanceof Boolean))
            return Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));

        if ((defaultObject instanceof Float))
            return Float.valueOf(sp.getFloat(key, (Float) defaultObject));

        if ((defaultObject instanceof Long))
            return Long.valueOf(sp.getLong(key, (Long) defaultObject));

        return null;
    }

    public static Object getValueOr(String key, Object def) {
        return readPref(VCare.get(), key, def);
    }

    public static Object getValue(String key) {
        // Uses an empty-string default, so the key is read with getString.
        return readPref(VCare.get(), key, "");
    }

    public static Map<String, ?> getAllValues() {
        return getAllValues(VCare.get());
    }

    public static Map<String, ?> getAllValues(Context cxt) {
        return cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE).getAll();
    }

    public static void removeValue(String key) {
        removePref(VCare.get(), key);
    }

    public static boolean hasPref(Context cxt, String key) {
        return cxt.getSharedPreferences(
                PREF_FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    public static String getGestureValue() {
        return String.valueOf(getValueOr(GESTURE_KEY, ""));
    }

    public static boolean hasKey(String key) {
        return hasPref(VCare.get(), key);
    }

    public static void removeGesture() {
        removeValue(GESTURE_KEY);
    }

    public static boolean hasGesture() {
        // A missing gesture reads as "", so this is true only when a non-empty gesture is stored.
        return !"".equalsIgnoreCase(getGestureValue());
    }

    public static void setGesture(String gesture) {
        putValue(GESTURE_KEY, gesture);
    }

    public static void setToken(String token) {
        // A null token is replaced by "" before it is cached and saved.
        if (token == null) {
            token = "";
        }
        cachedToken = token;
        putValue("token", token);
    }

    public static String getToken() {
        // Storage is read only while the cache is null. An empty stored token is not cached, so
        // each call reads it again until a real token is set. For example, after clearToken the
        // cache is null and the key is removed, so this call reads the default "" and returns it.
        if (cachedToken == null) {
            String token = SpUtils.getTypedValue("token", "");
            if (JudgeUtils.isNotNullOrEmpty(token)) {
                cachedToken = token;
            }
        }
        return cachedToken == null ? "" : cachedToken;
    }

    public static void clearToken() {
        cachedToken = null;
        removeValue("token");
    }
}
