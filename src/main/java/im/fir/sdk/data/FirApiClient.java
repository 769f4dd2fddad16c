/*
 * A lazily created singleton that wraps one shared asynchronous HTTP client with a ten-second
 * timeout and an SDK version header. Crash and activation reports are posted as JSON to fixed
 * collector endpoints, and update checks send a GET whose URL depends on the check type, with
 * results going to the caller's callback.
 */
package im.fir.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;

public final class FirApiClient {
    private static FirApiClient instance = null;

    AsyncHttpClient httpClient = new AsyncHttpClient();

    private FirApiClient() {
        httpClient.setTimeout(10 * 1000);
        httpClient.addHeader("HTTP_FIR_SDK_VERSION", FIR.SDK_VERSION);
        // With URL encoding off, bundleId and token are sent in the URL exactly as given.
        httpClient.setURLEncodingEnabled(false);
    }

    public static FirApiClient getInstance() {
        // Created on the first call and reused afterwards, so every request shares the client
        // settings from the constructor.
        if(instance == null) {
            instance = new FirApiClient();
        }

        return instance;
    }

    /**
     * The entity is sent with the content type fixed to application/json.
     */
    private void postJson(Context context,  String url, StringEntity stringEntity, final FIRResultCallback callback) {
        final String jsonType = "application/json";

        httpClient.post(context, url, stringEntity, jsonType, callback);
    }

    public final void reportCrash(final Context context, StringEntity stringEntity,
                                  final FIRResultCallback callback) {
        final String crashUrl = "https://collector.tracker.example/crashes";

        postJson(context, crashUrl, stringEntity, callback);
    }

    public final void checkUpdate(final FIRResultCallback callback,  final String bundleId, String token, int checkType) {
        String url  = "";
        // For type 0, bundleId "a.b" with an empty token gives ".../version/a.b?type=android".
        // Type 1 queries the store page's JSON form instead.
        switch (checkType) {
            case 0:
                url = String.format("https://updates.example/api/v2/app/version/%1s", bundleId);
                if (!TextUtils.isEmpty(token)) {
                    url += "?token=" + token + "&type=android";
                } else {
                    url += "?type=android";
                }
                break;
            case 1:
                url  = String.format("https://www.wandoujia.com/apps/%s?json", bundleId);
                break;
            default:
                break;
        }

        httpClient.get(url, null, callback);
    }

    public final void reportActivation(final Context context, final StringEntity stringEntity,
                                       final FIRResultCallback callback) {
        final String activationUrl = "https://collector.tracker.example/actived";

        postJson(context, activationUrl, stringEntity, callback);
    }
}
