package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "app" part of a report; FIR and CrashHandler fill the fields before toJson.
 */
public final class AppInfo
{
    /**
     * Static, so there is one set per process shared by every report. A field left null leaves its
     * key out, because JSONObject.put removes the name on null.
     */
    public static String packageName;
    public static String versionCode;
    public static String versionName;

    public static JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("package_name", packageName);
        json.put("version_code", versionCode);
        json.put("version_name", versionName);
        return json;
    }
}
