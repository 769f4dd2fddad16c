package com.velsafen.pass;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UpdateCheckTest extends AppTestBase {

    @Test
    public void theMenusUpdateRowSaysThereIsNoUpdateWhenTheUpdateAgentHasNone() throws Exception {
        FragmengActivity main = createAccount("abc123");
        View row = main.findViewById(R.id.id_settings_update);
        // A tap low on the row: the finger does not travel between press and release.
        float y = row.getHeight() * 0.9f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
        idle();
        // The toast's text must match exactly, Chinese text included.
        assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppServersAnswerDrivesTheUpdateDialog() throws Exception {
        FragmengActivity main = createAccount("abc123");
        SettingsActivity settings = launch(new Intent(main, SettingsActivity.class));
        // Counted first so that the assertion below counts only the dialogs of this check.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StubServer.setLatestVersionCode(311);
        settings.findViewById(R.id.id_settings_update).performClick();
        // Taken right after the click, while the waiting dialog is the latest one.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor("the update check", new Callable<Boolean>() {
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
        // With 311 the only new dialog is the waiting one.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        StubServer.setLatestVersionCode(312);
        settings.findViewById(R.id.id_settings_update).performClick();
        // With 312 an update dialog follows, the one that holds the message view.
        waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.id_common_lowdialog_msg) != null;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
