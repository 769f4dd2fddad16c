/*
 * Checks a remote version endpoint, downloads a newer APK and offers to install it. doInBackground
 * compares the JSON version with the installed versionCode. If the remote version is newer, it
 * writes the APK to the external cache and keeps it only when its package name and signatures
 * match this app; otherwise it deletes cached APKs. It returns a two-slot array holding the
 * response and the kept file or null. onPostExecute reads that array to show both versions and the
 * changelog, and declining sets the shared dontshow flag.
 */
package com.velsafen.pass.asynctask;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.util.AppUtils;
import com.velsafen.pass.util.DialogUtils;
import com.velsafen.pass.util.FileUtils;
import com.velsafen.pass.util.HttpUtils;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MyLog;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class UpdateFirimAsyncTask extends AsyncTask {
    String appid;
    String token;
    IActivity act;
    boolean userPressed;
    /**
     * The flag is static, so it is shared by every instance for the life of the process; only
     * checks with userPressed false honour it.
     */
    public static boolean dontshow = false;

    public UpdateFirimAsyncTask(IActivity act, String token, String appid, boolean userPressed) {
        super();
        this.act = act;
        this.appid = appid;
        this.token = token;
        this.userPressed = userPressed;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Object[] result = null;
        // A null result makes onPostExecute return without showing anything.
        if (!userPressed && dontshow)
            return null;
        String url = String.format("http://fir.im/api/v2/app/version/%s?token=%s", appid, token);
        result = new Object[2];
        HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpGetResponseJson("http://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN");
        result[0] = response;
        result[1] = null;
        try {
            String install_url = response.jo.getString("install_url");
            int version = response.jo.getInt("version");
            int myVersion = AppUtils.getVersionCode(act, act.getPackageName());
            // Integer version codes are compared: installed 12 against remote 13 downloads, while
            // 13 against 13 takes the cleanup branch.
            if (myVersion < version) {
                HttpResponse resp = HttpUtils.doHttpGet(install_url);
                byte[] content = EntityUtils.toByteArray(resp.getEntity());
                Random random = new Random();
                // nextInt(100) gives 0 to 99, so version 13 with r 7 is saved as walnut_13_r7.apk.
                int r = random.nextInt(100);
                String fileName = String.format("walnut_%d_r%d.apk", version, r);
                File f = new File(act.getExternalCacheDir(), fileName);
                FileUtils.writeByte2File(content, f.getAbsolutePath());
                // An APK that fails the check is deleted, leaving result[1] null so the install
                // button later does nothing.
                if (isSignedLikeThisApp(f)) {
                    result[1] = f;
                }
                else {
                    f.delete();
                }
                L.d("download finish");
            }
            else {
                // Cleanup looks in the external cache dir, where downloads go. Any file path
                // ending in "apk" counts.
                File cacheDir = act.getExternalCacheDir();
                FileFilter filter = new FileFilter() {

                    @Override
                    public boolean accept(File file) {
                        if (file == null)
                            return false;
                        return file.getAbsolutePath().endsWith("apk");
                    }
                };
                // A missing external cache dir, or listFiles returning null if the directory
                // can't be read, throws below and is caught.
                File[] apks = cacheDir.listFiles(filter);
                for (File apk : apks) {
                    apk.delete();
                }


            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17) {
            if (act.isDestroyed())
                return;
        }
        final Object[] result = (Object[]) o;
        if (result == null || result[0] == null) {
            return;
        }
        HttpUtils.HttpUtilJsonResponse response = (HttpUtils.HttpUtilJsonResponse) result[0];
        // Without a JSON object there is nothing to read, so no dialog is shown.
        if (response.jo==null)
        {
            return;
        }
        MyLog.d(response.jo);

        try {
            String install_url = response.jo.getString("install_url");
            int version = response.jo.getInt("version");
            String msg = response.jo.getString("changelog");

            int myVersion = AppUtils.getVersionCode(act, act.getPackageName());
            boolean need2update = false;
            if (myVersion < version)
            {
                need2update = true;
            }
            // With latest 13 and current 12, need2update is true and the text asks whether to
            // update; otherwise it says the app is already current.
            msg = String.format("最新版本: %d;当前版本：%d。 %s \n 更新日志:\n%s", version, myVersion, need2update ? " 要更新吗? " : " 已是最新版本", msg);

            // A final copy lets the anonymous listener read the flag.
            final boolean needsUpdate = need2update;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (needsUpdate) {

                        File f = (File) result[1];
                        // The file is checked again when the button is pressed; with no verified
                        // download, the click does nothing.
                        if (f == null || !isSignedLikeThisApp(f)) {
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                        act.startActivity(intent);
                    }

                }
            };
            DialogInterface.OnClickListener cancelLis = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Pressing the negative button silences automatic checks until the process
                    // ends.
                    dontshow = true;
                }
            };
            // An automatic check that finds no newer version shows nothing; a check started by the
            // user shows the dialog either way.
            if (userPressed || need2update) {
                DialogUtils.showDialog(act, msg, "升级", "暂不升级", listener, cancelLis);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and has a signature array equal to the installed app's, element by element in
     * order. A missing installed package also gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !act.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
