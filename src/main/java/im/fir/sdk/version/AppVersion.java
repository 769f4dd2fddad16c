package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.FirApiClient;

/**
 * Version checks: the app store's page of the package (type 1) or the FIR version API (type 0,
 * whose address FirApiClient builds itself).
 */
public final class AppVersion
{
    public static void checkStoreVersion(Context context, String packageName, VersionCheckCallback callback)
    {
        FirApiClient.getInstance().checkUpdate(callback, packageName, null, 1);
    }

    public static void checkFIRVersion(Context context, String packageName, String appId, VersionCheckCallback callback)
    {
        FirApiClient.getInstance().checkUpdate(callback, packageName, null, 0);
    }
}
