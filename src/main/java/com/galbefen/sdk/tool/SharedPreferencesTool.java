/*
 * Typed get and put over a single private preferences file. Both methods choose the
 * SharedPreferences getter or putter from the runtime class of the value passed, so a key must be
 * read with a default of the same type it was written with.
 */
package com.galbefen.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取应用的 SharedPreferences（一个文件），值的类型由默认值 / 写入值决定：
 * String、Integer、Long、Boolean、Float
 */
public class SharedPreferencesTool {

    public static final String SP_NAME = "sp_galbefen";

    private static SharedPreferences getSp(Context context) {
        // Going through the application context means any Context, even a short-lived Activity,
        // opens the same file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取 key 的值，不存在（或类型不符）时返回 defValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferences(Context context, String key, T defValue) {
        SharedPreferences sp = getSp(context);
        // Checked first so an absent key returns defValue with no type dispatch.
        if (!sp.contains(key))
            return defValue;
        try {
            Object value;
            // A null defValue falls through to the String branch.
            if (defValue instanceof Integer)
                value = sp.getInt(key, (Integer) defValue);
            else if (defValue instanceof Long)
                value = sp.getLong(key, (Long) defValue);
            else if (defValue instanceof Boolean)
                value = sp.getBoolean(key, (Boolean) defValue);
            else if (defValue instanceof Float)
                value = sp.getFloat(key, (Float) defValue);
            else
                value = sp.getString(key, (String) defValue);
            return (T) value;
        } catch (ClassCastException e) {
            // Reached when the stored type differs. For example, a key saved with setEditor(ctx,
            // "k", 5) and read with default "" returns "".
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 写入 key 的值；null 时删除该 key
     */
    public static void setEditor(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Null removes the key. Any type other than Integer, Long, Boolean and Float is stored as
        // its toString text, so Double 1.5 becomes "1.5" and must be read with a String default.
        if (value == null)
            editor.remove(key);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, value.toString());
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }
}
