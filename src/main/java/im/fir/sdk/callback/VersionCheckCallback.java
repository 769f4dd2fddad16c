package im.fir.sdk.callback;

/**
 * Receives the version information of FIR.checkForUpdateInAppStore / checkForUpdateInFIR as the
 * body of the check request.
 */
public abstract class VersionCheckCallback extends FIRResultCallback
{
}
