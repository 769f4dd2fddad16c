/*
 * Reads an installed package's version code or version name through PackageManager, falling back
 * to 0 or "" when the package is missing, and hands a URL to whichever app can view it.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    /** 0 when the package is not installed. */
    public static int getVersionCode(Context context, String pkgName) {
        try {
            // Flags 0 asks PackageManager for the basic package info only, which already holds
            // versionCode and versionName.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** "" when the package is not installed. */
    public static String getVersionNameByPkgName(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
