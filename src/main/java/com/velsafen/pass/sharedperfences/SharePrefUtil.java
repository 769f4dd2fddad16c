/*
 * Wraps the private preferences file "sf" with typed getters and setters, then builds named values
 * on them: a first-start flag, a bind flag, a stored user name and an order count. Each setter
 * opens an editor and commits at once, so a following getter sees the new value. clean empties the
 * whole file, after which every key written here reads back as its default.
 */
package com.velsafen.pass.sharedperfences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUtil {

    public static final String FILE_NAME = "sf";
    public static final String SPKEY_QRTOKEN = "SPKEY_QRTOKEN";
    public static final String SERVER_MODE="SERVER_MODE";
    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // Null when the key has never been set, which hasLogin relies on.
        return sp.getString(key, null);
    }

    public static void setString(Context context, String key, String val) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(key,val);
        // commit blocks until the write finishes; its boolean success result is ignored.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultBool) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultBool);
    }

    public static void setBoolean(Context context, String key, boolean val) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(key,val);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so callers cannot tell "never set" from a stored 0.
        return sp.getLong(key, 0L);
    }

    public static void setLong(Context context, String key,long val) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong(key,val);
        editor.commit();
    }

    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_IS_FIRST_START = "KEY_IS_FIRST_START";

    public static boolean isFirstStart(Context ctx) {
        // Defaults to true, so a fresh install reports a first start until setFirstStart(ctx,
        // false) is stored.
        return getBoolean(ctx, KEY_IS_FIRST_START, true);
    }

    public static void setFirstStart(Context ctx, boolean isFirstStart) {
        setBoolean(ctx, KEY_IS_FIRST_START, isFirstStart);
    }

    public static boolean hasLogin(Context ctx) {
        // Login is judged only by a stored user name; passing null to setUserName removes the key,
        // so this then returns false.
        return getUserName(ctx) != null;
    }

    private static final String KEY_IS_BIND = "KEY_IS_BIND";

    public static void setHasBound(Context ctx, boolean val) {
        setBoolean(ctx, KEY_IS_BIND, val);
    }

    public static boolean ifHasBoundQrt(Context ctx) {
        return getBoolean(ctx, KEY_IS_BIND, false); // default false.
    }
    public static String getUserName(Context ctx) {
        return getStringValue(ctx, KEY_USERNAME);
    }

    public static void setUserName(Context ctx, String userName) {
        setString(ctx, KEY_USERNAME, userName);
    }
    public final static boolean clean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in "sf", including the user name, both flags and the order count, but
        // leaves the "mistimestamp" file untouched.
        editor.clear();
        editor.commit();
        // Returns true whether or not commit succeeded.
        return true;
    }

    private static final String KEY_ORDER_COUNT = "KEY_ORDER_COUNT";
    public static long getOrderCount(Context act) {
        // Reads 0 until an order count has been set or after clean.
        return getLong(act, KEY_ORDER_COUNT);
    }

    public static void setOrderCount(Context ctx, long val) {
        setLong(ctx, KEY_ORDER_COUNT, val);
    }




}
