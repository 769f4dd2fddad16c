/*
 * Captures uncaught exceptions, saves each one as a JSON report file under files/crashLog, and
 * posts the saved reports again when a handler is built. The constructor puts itself in front of
 * the previous default handler, so after a report is written the previous handler still runs. Each
 * file is named by the UUID that the report also carries as request_id, which ties a file to its
 * server request. resendPendingCrashes runs once per construction: if a network is connected, it
 * reads every file and posts its content, handing the file name to ResendCallback, which decides
 * whether ResendRunnable runs for that file. A report has the same shape as FIR's activation
 * payload but adds the crash details and any custom values.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.data.FirApiClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.CryptoUtil;
import im.fir.sdk.utils.DeviceInfo;
import im.fir.sdk.utils.JsonUtil;
import im.fir.sdk.utils.Logger;
import im.fir.sdk.utils.SignUtil;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler
        implements Thread.UncaughtExceptionHandler
{
    /**
     * Used for the files directory, the package info lookup and the connectivity service.
     */
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context)
    {
        this.context = context;
        // The old handler must be read before setDefaultUncaughtExceptionHandler; read after it,
        // this object would find itself and forward each crash to itself. It may be null.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Runs on the constructing thread, so reading the files happens during FIR.init.
        resendPendingCrashes();
    }

    /**
     * printStackTrace already prints the "Caused by" chain, and the loop then prints each cause
     * again as its own trace; for A caused by B, the text holds A's trace with B under it,
     * followed by B's trace alone.
     */
    private static String stackTraceOf(Throwable throwable)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null)
        {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return stringWriter.toString();
    }

    /**
     * Fills the static AppInfo and CrashInfo fields from this crash, then serializes them with
     * device data, timestamp, key, the given request id and signature. Returns null if a JSON put
     * or the package lookup fails.
     */
    private String buildCrashJson(Throwable throwable, String requestUuid)
    {
        try
        {
            JSONObject deviceJson = DeviceInfo.getDeviceInfo(this.context);
            AppInfo.packageName = this.context.getPackageName();
            AppInfo.versionCode= (this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), 0).versionCode + "");
            AppInfo.versionName = this.context.getPackageManager().getPackageInfo(this.context.
                    getPackageName(), 0).versionName;
            JSONObject appJson = AppInfo.toJson();
            String trace = stackTraceOf(throwable);
            CrashInfo.exceptionMessage = throwable.toString();
            CrashInfo.stackTrace = trace;
            // The hash input is the trace followed by versionCode and versionName, so it depends
            // on both the trace and the app version.
            CrashInfo.hash = CryptoUtil.encrypt(trace + AppInfo.versionCode + AppInfo.versionName);
            JSONObject crashJson = CrashInfo.toJson();
            String ts = System.currentTimeMillis() / 1000L + "";
            JSONObject dataJson = new JSONObject();
            JSONObject customizeJson = buildCustomizeJson();
            // The customize section is left out when the copy failed (null) or no custom values
            // were set.
            if ((customizeJson != null) && (customizeJson.length() > 0)) {
                dataJson.put("customize", customizeJson);
            }
            dataJson.put("app", appJson);
            dataJson.put("crash", crashJson);
            dataJson.put("device", deviceJson);
            dataJson.put("ts", ts);
            dataJson.put("key", FIR.GENERAL_KEY);
            // The caller passes the same UUID it uses as the file name, so the report and its file
            // share one id.
            dataJson.put("request_id", requestUuid);
            dataJson.put("sign", SignUtil.sign(ts, FIR.GENERAL_KEY));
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
     * Maps each file name in crashLog to its whole content decoded as UTF-8. If the directory does
     * not exist the map is empty; on an IOException the entries read so far are returned.
     */
    private HashMap readCrashLogs()
    {
        HashMap fileMap = new HashMap();
        FileInputStream fs;
        DataInputStream ds;
        try
        {
            String path = this.context.getFilesDir() + "/" + "crashLog";
            Log.e("path", path);
            File pathFile = new File(path);
            if (pathFile.exists())
            {
                File[] files = pathFile.listFiles();
                if (files.length > 0)
                {
                    for (int index = 0; index < files.length; index++)
                    {
                        String fileName = files[index].getName();

                        fs = new FileInputStream(path + "/" + fileName);
                        ds = new DataInputStream(fs);
                        int available = ds.available();
                        byte[] bytes = new byte[available];
                        ds.read(bytes);
                        String content = EncodingUtils.getString(bytes, "UTF-8");
                        fs.close();
                        fileMap.put(fileName, content);
                    }
                }
            }
            return fileMap;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return fileMap;
        }
    }

    /**
     * Treats the device as online as soon as any one network reports CONNECTED.
     */
    private void resendPendingCrashes()
    {
        boolean connected = false;
        NetworkInfo[] networkInfos = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        if (networkInfos != null)
        {
            for (int i = 0; i < networkInfos.length; i++)
            {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                {
                    connected = true;
                    break;
                }
            }
        }
        if (!connected)
        {
            // Offline, nothing is read or sent, and the files stay on disk for a later
            // construction.
            Logger.info("CrashHandler", "please check your network");
        }
        else
        {
            HashMap crashLogs = readCrashLogs();
            Iterator iterator = crashLogs.keySet().iterator();
            FirApiClient apiClient = FirApiClient.getInstance();
            while (iterator.hasNext())
            {
                String fileName = (String)iterator.next();
                String data = (String)crashLogs.get(fileName);
                Logger.debug(data);
                try
                {
                    StringEntity entity = new StringEntity(data);
                    // Each file is posted in its own request, and its callback gets the file name
                    // so that file alone can be followed up.
                    apiClient.reportCrash(this.context, entity, new ResendCallback(this, fileName));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the shared map into a new HashMap first, so JsonUtil works on a snapshot. Any
     * exception during the copy or conversion, such as a null map when init failed, leaves the
     * result null and the report goes without a customize section.
     */
    private static JSONObject buildCustomizeJson()
    {
        JSONObject customizeJson = null;
        try
        {
            Map globalMap = FIR.getCustomizeValue();
            HashMap customizeValues = new HashMap();
            customizeValues.putAll(globalMap);
            customizeJson = JsonUtil.toJson(customizeValues);
            return customizeJson;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return customizeJson;
    }

    /**
     * Writes the report before forwarding, so the file exists by the time the previous handler
     * runs.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        try
        {
            if (throwable != null)
            {
                String requestUuid = UUID.randomUUID().toString();
                String crashJson = buildCrashJson(throwable, requestUuid);
                Logger.debug("crash---> " + crashJson);
                try
                {
                    String path = this.context.getFilesDir() + "/" + "crashLog/";
                    File crashLogDir = new File(path);
                    if (!crashLogDir.exists()) {
                        crashLogDir.mkdirs();
                    }

                    // The file is opened in append mode, but each crash gets a new UUID, so every
                    // file holds exactly one report.
                    String fullPath =path + requestUuid;
                    try
                    {
                        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(fullPath, true));

                        // String.getBytes uses the platform default charset, which on Android is
                        // UTF-8 and matches the decoding in readCrashLogs.
                        byte[] strBytes = new String(crashJson).getBytes();
                        outputStream.write(strBytes);
                        outputStream.flush();
                        outputStream.close();
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    Logger.error("an error occured while writing file... " + e);
                }
            }
            if (this.defaultHandler != null)
            {
                // Forwarding keeps whatever the previous handler does with the crash.
                this.defaultHandler.uncaughtException(thread, throwable);
            }
            else
            {
                if (this.defaultHandler == null) {
                    Logger.error("FirCrashHandler is disable,please check.");
                }
            }
        }
        catch (Throwable e)
        {
            // If anything above throws, the crash is still handed to the previous handler.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    // Runs the follow-up task for the given crash log file on a background thread.
    static void startResendTask(CrashHandler crashHandler, String fileName)
    {
        new Thread(new ResendRunnable(crashHandler, fileName)).start();
    }
}
