package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng app-update SDK (no registry serves it): every check answers through the
 * listener that there is no update.
 */
public class UmengUpdateAgent {

    public static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    public static void silentUpdate(Context context) {
        update(context);
    }
}
