/*
 * Reads and writes typed values in one private SharedPreferences file named by FILE_NAME, and
 * holds the string keys the rest of the app stores values under. Every getter opens the file from
 * the supplied Context and returns a fixed default when the key is absent: null for strings, false
 * or a caller-chosen value for booleans, and 0 for longs and ints. Every setter writes one entry
 * and calls commit, so the write is finished on the calling thread before the method returns.
 * clean erases the whole file through the Sugar application context, and setFace and getFace are
 * wrappers over the string pair that use KEY_FACE.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.orm.SugarApp;

public class SharePrefUtil {

    /**
     * Every method here opens the file by this name, so values written under another name are not
     * seen by any getter.
     */
    public static final String FILE_NAME = "sharedData";
    /**
     * Most keys are non-final public static Strings, so reassigning one at run time changes the
     * entry that every later read and write uses; only the keys marked final are fixed.
     */
    public static String IS_FIRST_START = "IS_FIRST_START";
    public static String isClearSet = "isClearSet";
    public static String ClearKey = "ClearKey";
    public static String isFirstSetFace = "isFirstSetFace";
    public static String isFaceLockOpen = "isFaceLockOpen";
    public static String AutoLockTime = "AutoLockTime";
    public static String LockTime = "LockTime";
    public static String isTimerRuning = "isTimerRuning";
    public static String AUTH_ID = "AUTH_ID";
    public static String isFingerLockOpen = "isFingerLockOpen";
    public static String isVoiceLockOpen = "isVoiceLockOpen";
    public static String isFaceVoiceLockOpen = "isFaceVoiceLockOpen";
    public static String isFirstSetVoice = "isFirstSetVoice";
    public static String isFirstSetFaceVoice = "isFirstSetFaceVoice";
    public static String lockCheckDBName = "lockCheckDBName";
    public static String ifShowCartoonAddUser = "ifShowCartoonAddUser";
    public static String ifShowCartoonCreatePW = "ifShowCartoonCreatePW";
    public static String ifShowCartoonSetCheck = "ifShowCartoonSetCheck";
    public static String ifShowCartoonFace = "ifShowCartoonFace";
    public static String ifShowCartoonVoice = "ifShowCartoonVoice";
    public static String ifShowCartoonFinger = "ifShowCartoonFinger";
    public static String ifShowCartoonGC = "ifShowCartoonGC";
    public static String ifShowCartoonKeyManager = "ifShowCartoonKeyManager";
    public static String ifShowCartoonClearCheck = "ifShowCartoonClearCheck";
    public static String ifShowCartoonPW = "ifShowCartoonPW";
    public static String ifShowCartoonTEXT = "ifShowCartoonTEXT";
    public static String ifShowCartoonCONTACT = "ifShowCartoonCONTACT";
    public static String ifShowCartoonPIC = "ifShowCartoonPIC";
    public static String ifShowCartoonFirstUse = "ifShowCartoonFirstUse";

    /**
     * These keys are separate entries of their own; nothing in this class copies values between
     * them and the keys without the suffix.
     */
    public static String SHORT_KEY_OLD = "SHORT_KEY_OLD";
    public static String PHONE_NUM_OLD = "PHONE_NUM_OLD";
    public static String LONG_KEY_OLD = "LONG_KEY_OLD";
    public static String USER_ID_OLD = "USER_ID_OLD";

    public static String invite_code = "invite_code";
    public static String SHORT_KEY_OLD_OLD = "SHORT_KEY_OLD_OLD";

    public static String isOOUser = "isOOUser";
    public static String isOOUser2 = "isOOUser2";
    public static final String DB_Name = "DB_Name";//database's name
    public static String DB_Name_LAST = "DB_Name_LAST";//old database's name

    public static final String keyErrorClear_num = "keyErrorClear_num";
    public static final String keyErrorClear_ifOpen = "keyErrorClear_ifOpen";
    public static final String keyErrorClear_num_now = "keyErrorClear_num_now";
    public static String keyErrorClear_num_now2 = "keyErrorClear_num_now2";
    public static String NeedSyncData = "NeedSyncData";


    public static final String KEY_FACE = "KEY_FACE";

    public static final String KEY_CAN_TOUCH = "KEY_CAN_TOUCH";
    public static final String PASSWORD_LOCK_KEY = "PASSWORD_LOCK_KEY";

    public static final String PassWordNow = "PassWordNow";

    public static final String LockKeyBoardTime = "LockKeyBoardTime";

    public static String IfUseOldKey = "IfUseOldKey";

    /**
     * Returns null when the key has never been written or after clean; if the entry holds a
     * non-string value, SharedPreferences throws ClassCastException.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Returns true whatever commit reports, so a caller cannot learn of a failed write from the
     * result; passing null as val removes the entry, as SharedPreferences treats a null string
     * that way.
     */
    public static boolean setString(Context context, String key, String val) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        editor.commit();
        return true;
    }

    /**
     * An absent key reads as false; use the overload below when a flag must read as true until it
     * is first written.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean val) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * An absent key reads as 0, so a stored 0 and an unset entry look the same to callers.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 清空SharedPreferences的值
     */
    public static void clean() {
        SharedPreferences sp = SugarApp.getSugarContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * The face data goes under KEY_FACE as a string, and getFace returns null until this has run
     * or after clean.
     */
    public static void setFace(Context context, String faceBase64FileBytes) {
        setString(context, KEY_FACE, faceBase64FileBytes);
    }

    public static String getFace(Context context) {
        return getStringValue(context, KEY_FACE);
    }
}
