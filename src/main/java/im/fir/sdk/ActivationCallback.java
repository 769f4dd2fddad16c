package im.fir.sdk;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.Logger;

/**
 * Receives the reply to the activation report that FIR.initSdk sends after the key check.
 */
final class ActivationCallback extends FIRResultCallback
{
    @Override
    public final void start() {}

    @Override
    public final void finish() {}

    @Override
    public final void onSuccess(String result)
    {
        // Logged only when debug is on, because info checks Logger.isDebug.
        Logger.info("activation---->" + result);
    }

    @Override
    public final void onFailure(String errorMsg, int statusCode)
    {
        // Always logged. A statusCode of 0 means no reply came.
        Logger.error("activation failed, StateCode---->" + statusCode + "   errorMsg" + errorMsg);
    }
}
