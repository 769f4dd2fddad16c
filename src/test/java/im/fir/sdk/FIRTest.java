package im.fir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FIRTest {

    @Test
    public void initWithTheManifestsMissingKeyLogsTheKeyErrorAndKeepsTheAppRunning() {
        // Kept so that the last assertion can show init leaves the crash handler as it found it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

        FIR.init(RuntimeEnvironment.getApplication());

        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR")) {
            errors.add(item.msg);
        }
        // Both messages are logged, in this order, when the manifest has no general_key.
        assertEquals("[Please enter your general_key,init error!, init sdk error]", errors.toString());
        assertNull(FIR.GENERAL_KEY);
        assertNull(FIR.getCustomizeValue());
        // The failed init installs no handler of its own.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
