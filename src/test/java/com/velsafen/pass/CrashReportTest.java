/*
 * Checks how the app's FIR crash and update SDK behaves under Robolectric. Started from the splash
 * screen with no key, it logs two errors under the "FIR" tag, leaves FIR.GENERAL_KEY null and the
 * default uncaught exception handler unchanged, and the guide screen keeps running. A 16-character
 * key is refused in the same way, and a crash file saved under the app's crashLog directory is
 * still there after an upload to a server that never answers. The version check is pointed at a
 * local HttpServer through the "pass.server" system property and must ask for a path that ends in
 * this app's package name. The key, the debug flag and the default handler are put back in finally
 * blocks, so later tests start from the same state.
 */
package com.velsafen.pass;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velsafen.pass.activity.GuideActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.crash.CrashHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CrashReportTest extends AppTestBase {

    @Test
    public void theFirstScreenStartsTheCrashSdkWhichLogsItsMissingKeyAndLeavesTheAppRunning() {
        // Captured first so the test can show that the failed start installs no handler of its
        // own.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

        // Drives the real launch path; any SDK start along the way must log under the FIR tag,
        // which is what is collected next.
        GuideActivity guide = next(launch(SplashActivity.class), GuideActivity.class);

        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR")) {
            errors.add(item.msg);
        }
        // The list's toString joins entries with ", " inside brackets, so this asserts exactly two
        // log entries in this order. The first message contains its own comma but no space.
        assertEquals("[Please enter your general_key,init error!, init sdk error]", errors.toString());
        assertNull(FIR.GENERAL_KEY);
        // assertSame, not assertEquals: the very same handler object must still be installed.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void aShortKeyIsRefusedAsInvalidAndACrashNoServerReceivedIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set just before init and reset in finally, so other tests still see a null key.
        FIR.GENERAL_KEY = "0123456789abcdef";
        try {
            FIR.init(context);
        } finally {
            FIR.GENERAL_KEY = null;
        }
        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR")) {
            errors.add(item.msg);
        }
        // Same two-entry shape as the missing-key case, with the invalid-key message first.
        assertEquals("[invaild general_key,init error!, init sdk error]", errors.toString());
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());

        // A crash saved earlier, sent while no server answers.
        File saved = new File(context.getFilesDir(), "crashLog/" + UUID.randomUUID());
        // Creates the crashLog directory first so that the write below has a parent to go into.
        saved.getParentFile().mkdirs();
        FileUtils.writeByte2File("{}".getBytes("UTF-8"), saved.getPath());
        // Points the SDK's server at loopback port 1, where the test expects no server to answer.
        System.setProperty("pass.server", "http://127.0.0.1:1");
        FIR.setDebug(true);
        try {
            // The test relies on construction alone to start sending the saved file; the instance
            // itself is not kept.
            new CrashHandler(context);
            waitFor("the upload's failure", new Callable<Boolean>() {
                public Boolean call() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR")) {
                        // The test takes state code 0, followed by a space, as the sign that the
                        // request got no answer. Polling the log this way ends the wait as soon as
                        // the attempt has failed.
                        if (item.msg.startsWith("StateCode---->0 ")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            FIR.setDebug(false);
            // Puts back the handler captured at the start, whatever the constructor installed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Gives any clean-up that runs after the failure is logged time to finish before the file
        // is checked.
        Thread.sleep(500);
        assertTrue("a crash that no server received is kept", saved.exists());
    }

    @Test
    public void theFirVersionCheckAsksAboutThisAppsPackage() throws Exception {
        final List<String> asked = new ArrayList<String>();
        // Port 0 lets the OS choose a free port, which is read back with getAddress().getPort()
        // below.
        HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Only the path is recorded, without any query, so the assertion checks the
                // endpoint alone.
                asked.add(ex.getRequestURI().getPath());
                // A length of -1 sends the headers with no body.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        updates.start();
        // A one-element array lets the anonymous callback set a flag that the method reads;
        // captured locals must be final.
        final boolean[] answered = new boolean[1];
        try {
            System.setProperty("pass.server", "http://127.0.0.1:" + updates.getAddress().getPort());
            Context context = RuntimeEnvironment.getApplication();
            // The assertion below shows that the requested path is built from the package name,
            // not from this "any" argument.
            FIR.checkForUpdateInFIR(context, "any", new VersionCheckCallback() {
                public void start() {}
                // Only finish sets the flag, so the wait below ends once the SDK reports the check
                // done.
                public void finish() { answered[0] = true; }
                public void onSuccess(String result) {}
                public void onFailure(String errorMsg, int statusCode) {}
            });
            waitFor("the version check", new Callable<Boolean>() {
                public Boolean call() {
                    return answered[0];
                }
            });
        } finally {
            // stop(0) closes the server at once, including when the wait has failed.
            updates.stop(0);
        }
        // Exactly one request must have arrived, for the package-specific version path.
        assertEquals("[/api/v2/app/version/" + RuntimeEnvironment.getApplication().getPackageName() + "]", asked.toString());
    }
}
