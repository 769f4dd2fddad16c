package com.velsafen.pass;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.LockCheckActivity;
import com.velsafen.pass.activity.LockFingerActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.PukWayActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the fingerprint, face, voice and face+voice locks, from the unlock-methods screen. */
public class BiometricLockTest extends AppTestBase {

    @Test
    public void fingerprintLockTurnsOnWithAnEnrolledFingerAndUnlocks() throws Exception {
        FragmengActivity main = createAccount("finger1");
        String db = SharePrefUtil.getStringValue(main, "DB_Name");
        PukWayActivity puk = openPukWay(main);
        puk.findViewById(R.id.id_settings_key_finger).performClick();
        LockFingerActivity finger = next(puk, LockFingerActivity.class);
        ToggleButton toggle = (ToggleButton) finger.findViewById(R.id.lockFinger_ToggleButton);
        toggle.performClick();
        assertEquals("亲,您的设备还没有指纹传感器哦", ShadowToast.getTextOfLatestToast());
        ShadowFingerprintManager sensor = fingerprintSensor();
        toggle.performClick();
        assertEquals("请先到系统设置中登记指纹", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        sensor.setDefaultFingerprints(1);
        toggle.performClick();
        assertTrue(SharePrefUtil.getBoolean(finger, SharePrefUtil.isFingerLockOpen, false));

        finger.findViewById(R.id.lockFinger_test).performClick();
        LockCheckActivity test = next(finger, LockCheckActivity.class);
        sensor.authenticationFails();
        assertEquals(1, SharePrefUtil.getInt(test, SharePrefUtil.keyErrorClear_num_now2));
        sensor.authenticationSucceeds();
        assertTrue(test.isFinishing());
        assertEquals(0, SharePrefUtil.getInt(test, SharePrefUtil.keyErrorClear_num_now2));

        // Another account's password was the last one entered; the finger opens the one it was set for.
        SharePrefUtil.setString(main, "DB_Name", "walnut_other");
        LockPassWordActivity lock = relaunchToLock();
        lock.findViewById(R.id.passWordLock_switchBtn).performClick();
        LockCheckActivity check = next(lock, LockCheckActivity.class);
        assertEquals(LockCheckActivity.LOCK_TYPE_Finger, check.getIntent().getStringExtra(LockCheckActivity.LOCK_TYPE));
        sensor.authenticationSucceeds();
        assertTrue(check.isFinishing());
        assertEquals(db, SharePrefUtil.getStringValue(main, "DB_Name"));
    }

    /** The main screen's menu row "解锁方式". */
    private static PukWayActivity openPukWay(FragmengActivity main) {
        View row = main.findViewById(R.id.id_settings_puk);
        touch(row, MotionEvent.ACTION_DOWN);
        touch(row, MotionEvent.ACTION_UP);
        return next(main, PukWayActivity.class);
    }

    /** The app started again: the main screen opens locked and shows the password screen. */
    private static LockPassWordActivity relaunchToLock() {
        return next(next(launch(SplashActivity.class), FragmengActivity.class), LockPassWordActivity.class);
    }

    /** A device with a fingerprint sensor and no finger enrolled yet. */
    private static ShadowFingerprintManager fingerprintSensor() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        return sensor;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle();
    }
}
