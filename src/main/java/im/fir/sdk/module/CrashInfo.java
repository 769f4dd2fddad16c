package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "crash" part of a report; CrashHandler fills the fields before toJson (the activation report
 * sends them empty).
 */
public final class CrashInfo
{
    /**
     * Static and shared by every report. A null field leaves its key out of the JSON.
     */
    public static String exceptionMessage;
    public static String stackTrace;
    public static String hash;

    public static JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("exceptionMessage", exceptionMessage);
        json.put("stackTrace", stackTrace);
        json.put("hash", hash);
        return json;
    }
}
