/*
 * Supplies device fields for reports from android.os.Build, reads application meta-data from the
 * manifest, and builds the SDK's per-app settings bundle. Only getMetaData and getConfig use the
 * context.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo
{
    /** The "device" part of a report. */
    public static JSONObject getDeviceInfo(Context context) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("sdk_int", Build.VERSION.SDK_INT);
        return json;
    }

    /** A string meta-data of the application in the manifest, or null. */
    public static String getMetaData(Context context, String name)
    {
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Null when the manifest declares no meta-data. Bundle.getString also returns null for
            // a missing name or for a value that is not a string.
            return metaData == null ? null : metaData.getString(name);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /** The SDK's settings for this app: its "package_Name". */
    public static Bundle getConfig(Context context)
    {
        Bundle config = new Bundle();
        // The key is spelt package_Name with a capital N, and readers must use that exact
        // spelling.
        config.putString("package_Name", context.getPackageName());
        return config;
    }
}
