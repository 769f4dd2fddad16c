/*
 * Keeps a single long in its own preferences file "mistimestamp" under the key "istimestamp",
 * separate from other stored settings.
 */
package com.velsafen.pass.sharedperfences;

import android.content.Context;
import android.content.SharedPreferences;

public class GetTimeStamp {
    public static long getKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mistimestamp", Context.MODE_PRIVATE);
        // Returns 0 until setKey has been called.
        return sp.getLong("istimestamp", 0);
    }
    public static void setKey(Context context,long timestamp) {
        SharedPreferences sp = context.getSharedPreferences("mistimestamp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("istimestamp",timestamp);
        // commit writes synchronously, so a later getKey sees the value.
        editor.commit();
    }
}
