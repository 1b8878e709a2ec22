/*
 * Reads and writes typed values in a private preferences file named by the caller. Each getter
 * returns its default when the key is absent, and puts reach neither the getters nor the disk
 * until commit() runs on the shared editor.
 */
package com.ralrazo.iospro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file: getters read it at once, put calls collect in an editor until commit().
 */
public class SharedPrefUtil {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPrefUtil(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // One editor lives as long as this object, so puts from separate calls pile up and a
        // single commit() writes them all together.
        editor = sharedPreferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    /**
     * Writes synchronously on the calling thread and returns false when the write fails.
     */
    public boolean commit() {
        return editor.commit();
    }
}
