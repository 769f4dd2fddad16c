/*
 * Sets up crash reporting and holds process-wide SDK state in static fields. init takes the
 * general key from manifest meta-data when none was assigned, checks it in initSdk, and on success
 * posts an activation report built by buildCrashData. It then installs a CrashHandler and creates
 * globalMap. globalMap holds name and value pairs that CrashHandler copies into each crash report,
 * so the add, get and remove methods only work on a real map after a successful init. The two
 * update checks pass the package_Name config value and the callback on to AppVersion.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.crash.CrashHandler;
import im.fir.sdk.data.FirApiClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.CryptoUtil;
import im.fir.sdk.utils.DeviceInfo;
import im.fir.sdk.utils.Logger;
import im.fir.sdk.utils.SignUtil;
import im.fir.sdk.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FIR {
    /**
     * May be assigned before init; initSdk reads the meta-data only while it is still null. It is
     * sent as "key" in every report and is also the input to SignUtil.sign.
     */
    public static String GENERAL_KEY;
    private static CrashHandler handler;
    public static String SDK_VERSION = "1.2.5";
    private static Map globalMap;
    public static String OID;

    /**
     * Writes package name and version into AppInfo's static fields before serializing, so later
     * AppInfo.toJson calls see them too; the crash section is whatever CrashInfo holds at that
     * moment. Returns null when a JSON put or the package lookup fails.
     */
    private static String buildCrashData(Context context)
    {
        try
        {
            JSONObject deviceJson = DeviceInfo.getDeviceInfo(context);
            AppInfo.packageName = context.getPackageName();
            AppInfo.versionCode = (context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode + "");
            AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject appJson = AppInfo.toJson();
            JSONObject crashJson = CrashInfo.toJson();
            // Seconds since the epoch as text, for example 12345678 ms becomes "12345"; the same
            // string is both sent as ts and passed to SignUtil.sign.
            String ts = System.currentTimeMillis() / 1000L + "";
            JSONObject dataJson = new JSONObject();
            dataJson.put("app", appJson);
            dataJson.put("crash", crashJson);
            dataJson.put("device", deviceJson);
            dataJson.put("ts", ts);
            dataJson.put("key", GENERAL_KEY);
            // A new random UUID on each call gives every activation report its own request_id.
            dataJson.put("request_id", UUID.randomUUID().toString());
            dataJson.put("sign", SignUtil.sign(ts, GENERAL_KEY));
            return dataJson.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null value is stored as the four-character text "null". Any exception from put, including
     * the one raised while init has not yet created globalMap, is printed and not rethrown.
     */
    public static void addCustomizeValue(String name, String value)
    {
        try
        {
            if (value == null) {
                value = "null";
            }
            globalMap.put(name, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void checkForUpdateInAppStore(Context context, VersionCheckCallback callback)
    {
        AppVersion.checkStoreVersion(context, DeviceInfo.getConfig(context).getString("package_Name"), callback);
    }

    public static void checkForUpdateInFIR(Context context, String appId, VersionCheckCallback callback)
    {
        AppVersion.checkFIRVersion(context, DeviceInfo.getConfig(context).getString("package_Name"), appId, callback);
    }

    /**
     * Hands out the live map rather than a copy, so clearing or editing the result changes what
     * later crash reports carry; it is null until init succeeds.
     */
    public static Map getCustomizeValue()
    {
        return globalMap;
    }

    /**
     * initSdk runs first and also posts the activation request; only when the key passes are the
     * crash handler installed and the custom value map created.
     */
    public static void init(Context context)
    {
        if (!initSdk(context)) {
            Logger.error("init sdk error");
        } else {
            handler = new CrashHandler(context);
            globalMap = new HashMap();
        }
    }

    /**
     * The checks run in order: a missing, empty or placeholder key fails, then a key shorter than
     * 32 characters, then the checksum. For a 40-character key only characters 0 to 31 take part,
     * and characters from 32 on are never checked.
     */
    private static boolean initSdk(Context context)
    {
        boolean isInitSuccess = true;
        if (GENERAL_KEY == null) {
            String key = DeviceInfo.getMetaData(context, "BUG_HD_SDK_GENERAL_KEY");
            GENERAL_KEY = key;
        }
        if ((GENERAL_KEY == null) || (GENERAL_KEY.equals("")) || (GENERAL_KEY.equals("YOUR_GENERAL_KEY")))
        {
            Logger.error("Please enter your general_key,init error!");
            isInitSuccess = false;
        }
        else if (GENERAL_KEY == null)
        {
            Logger.error("Please enter your general_key,init error!");
            isInitSuccess = false;
        }
        else if (GENERAL_KEY.length() < 32)
        {
            Logger.error("invaild general_key,init error!");
            isInitSuccess = false;
        }
        else
        {
            String key = GENERAL_KEY;
            // The key is at least 32 characters here. Characters 16 to 31 must equal characters
            // 16 to 31 of CryptoUtil.encrypt(first 16 characters + "block").
            String substr = key.substring(0, 16);
            String checkKey = key.substring(16, 32);

            String firstKey = substr + "block";
            String l = CryptoUtil.encrypt(firstKey).substring(16, 32);
            if (checkKey.equals(l))
            {
                isInitSuccess = true;
            }
            else
            {
                Logger.error("invaild general_key,init error!");
                isInitSuccess = false;
            }
        }
        if (isInitSuccess) {
            // The activation report is posted only for a key that passed every check.
            sendRequest(context, GENERAL_KEY);
        }
        return isInitSuccess;
    }

    public static void removeAllCustomizeValue()
    {
        getCustomizeValue().clear();
    }

    /**
     * A null name or a name not in the map leaves the map unchanged.
     */
    public static void removeCustomizeValue(String name)
    {
        if (name != null)
        {
            if (globalMap.keySet().contains(name))
            {
                getCustomizeValue().remove(name);
            }
        }
    }

    /**
     * Removes the FIR_SDK preference entry keyed by the encrypted general key with a synchronous
     * commit, then posts the activation payload.
     */
    private static void sendRequest(Context context, String generalKey)
    {
        String encryptedKey = CryptoUtil.encrypt(generalKey);
        // The entry removed is keyed by the encrypted general key.
        SharedPreferences.Editor editor = context.getSharedPreferences("FIR_SDK", Context.MODE_PRIVATE).edit();
        editor.remove(encryptedKey);
        editor.commit();
        FirApiClient apiClient = FirApiClient.getInstance();
        try
        {
            String data = buildCrashData(context);
            StringEntity entity = new StringEntity(data);

            apiClient.reportActivation(context, entity, new ActivationCallback());

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets a static flag on Logger, so it affects logging everywhere in the process.
     */
    public static void setDebug(boolean debug)
    {
        Logger.isDebug = debug;
    }
}
