/*
 * Handles the server reply to one re-posted crash report, named by the CrashHandler and file name
 * it was built with. It starts ResendRunnable for that file when the reply has status ok, reports
 * a repeated request_id, or fails with a 4xx code.
 */
package im.fir.sdk.crash;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ResendCallback extends FIRResultCallback
{
    ResendCallback(CrashHandler crashHandler, String fileName)
    {
        this.crashHandler = crashHandler;
        this.fileName = fileName;
    }

    @Override
    public final void finish() {}

    @Override
    public final void onFailure(String errorMsg, int statusCode)
    {
                // Only a client error (4xx), a report the server will not take, starts
                // ResendRunnable. A server error or no reply (0) keeps the file for the next try.
                if (statusCode >= 400 && statusCode < 500)
                {
                    new Thread(new ResendRunnable(this.crashHandler, this.fileName)).start();
                }
        // The code and message are logged for every failure, including those that start
        // ResendRunnable.
        Logger.info("StateCode---->" + statusCode + "   errorMsg" + errorMsg);
    }

    @Override
    public final void onSuccess(String result)
    {
        // A body that is not JSON throws JSONException before the success log line and starts
        // nothing; any other JSON reply leaves the file alone.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Logger.info("send crash success" + result);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("ok")){
                new Thread(new ResendRunnable(crashHandler, fileName)).start();
            } else if (jsonObject.has("errors") && jsonObject.getString("errors").equals("request_id repeated")){
                new Thread(new ResendRunnable(crashHandler, fileName)).start();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void start() {}

    final CrashHandler crashHandler;
    final String fileName;
}
