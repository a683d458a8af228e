package com.lorrito.androidquickdevlib.preference.impls;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrito.androidquickdevlib.app.BaseApplication;

/**
 * Long values in the application's default SharedPreferences.
 */
public class PreferenceUtil {
    private static final PreferenceUtil sHelper = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil getHelper() {
        return sHelper;
    }

    /**
     * Read through the current application each time, so the values follow it.
     */
    private SharedPreferences preferences() {
        Context context = BaseApplication.instance();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key is missing.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
