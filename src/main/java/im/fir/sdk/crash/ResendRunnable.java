package im.fir.sdk.crash;

import java.io.File;

/**
 * Disposes of one crash log file (files/crashLog/<fileName>) once its report is settled.
 */
final class ResendRunnable implements Runnable
{
    final CrashHandler crashHandler;
    final String fileName;

    ResendRunnable(CrashHandler crashHandler, String fileName)
    {
        this.crashHandler = crashHandler;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        // The path is the files directory plus "crashLog". delete's result is ignored, so an
        // already missing file is no error.
        new File(this.crashHandler.context.getFilesDir() + "/" + "crashLog", this.fileName).delete();
    }
}
