package com.velsafen.pass;

import com.velsafen.pass.activity.GuideActivity;
import com.velsafen.pass.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import im.fir.sdk.FIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class CrashReportTest extends AppTestBase {

    @Test
    public void theFirstScreenStartsTheCrashSdkWhichLogsItsMissingKeyAndLeavesTheAppRunning() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

        GuideActivity guide = next(launch(SplashActivity.class), GuideActivity.class);

        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIR")) {
            errors.add(item.msg);
        }
        assertEquals("[Please enter your general_key,init error!, init sdk error]", errors.toString());
        assertNull(FIR.GENERAL_KEY);
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(guide.isFinishing());
    }
}
