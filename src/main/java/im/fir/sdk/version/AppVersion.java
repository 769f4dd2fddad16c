package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.FirApiClient;

/**
 * Version checks of the package: the app store's page (type 1) or the FIR version API (type 0).
 */
public final class AppVersion
{
    public static void checkStoreVersion(Context context, String packageName, VersionCheckCallback callback)
    {
        // Passes no app id; type 1 selects the store check.
        FirApiClient.getInstance().checkUpdate(callback, packageName, null, 1);
    }

    public static void checkFIRVersion(Context context, String packageName, String appId, VersionCheckCallback callback)
    {
        // Passes null as the app id; type 0 selects the FIR check.
        FirApiClient.getInstance().checkUpdate(callback, packageName, null, 0);
    }
}
