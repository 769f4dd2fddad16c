/*
 * Drives the fingerprint, face, voice and face-plus-voice locks end to end on Robolectric shadows.
 * Each test starts from an account made by createAccount and the main menu's unlock-methods row. A
 * lock is turned on in its own screen and then proved, either through that screen's test button or
 * by relaunching the app to the password lock and switching to the biometric check. Camera steps
 * need openCamera first, because the camera device is only available after the surface callbacks
 * fire; frames and detected faces are then fed by hand. Results of screens started for a result
 * reach their caller only through returnResult, and voice steps go through speak.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ToggleButton;

import com.velsafen.pass.activity.CheckFaceVoiceActivity;
import com.velsafen.pass.activity.FaceLockSetActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.LockCheckActivity;
import com.velsafen.pass.activity.LockFaceActivity;
import com.velsafen.pass.activity.LockFaceVoiceActivity;
import com.velsafen.pass.activity.LockFingerActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.LockTestActivity;
import com.velsafen.pass.activity.LockVoiceActivity;
import com.velsafen.pass.activity.PukWayActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.activity.VoiceLockSetActivity;
import com.velsafen.pass.myfacecheck.camera.CameraInterface;
import com.velsafen.pass.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the fingerprint, face, voice and face+voice locks, from the unlock-methods screen. */
public class BiometricLockTest extends AppTestBase {

    /** One NV21 preview frame of the front camera. */
    private static final byte[] FRAME = new byte[FaceLockSetActivity.PREVIEW_WIDTH * FaceLockSetActivity.PREVIEW_HEIGHT * 3 / 2];

    @Test
    public void fingerprintLockTurnsOnWithAnEnrolledFingerAndChecksIt() throws Exception {
        LockFingerActivity finger = openRow(openPukWay(createAccount("finger1")), R.id.id_settings_key_finger, LockFingerActivity.class);
        ToggleButton toggle = (ToggleButton) finger.findViewById(R.id.lockFinger_ToggleButton);
        // No fingerprint feature is declared yet, so the toggle answers with the no-sensor toast.
        toggle.performClick();
        assertEquals("亲,您的设备还没有指纹传感器哦", ShadowToast.getTextOfLatestToast());
        ShadowFingerprintManager sensor = fingerprintSensor();
        // Hardware now exists but no finger is enrolled, so the toggle refuses and stays off.
        toggle.performClick();
        assertEquals("请先到系统设置中登记指纹", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        sensor.setDefaultFingerprints(1);
        // With one enrolled finger the click turns the lock on and stores its flag.
        toggle.performClick();
        assertTrue(SharePrefUtil.getBoolean(finger, SharePrefUtil.isFingerLockOpen, false));

        finger.findViewById(R.id.lockFinger_test).performClick();
        LockCheckActivity test = next(finger, LockCheckActivity.class);
        // A failed match counts one error in keyErrorClear_num_now2. The success that follows
        // finishes the test screen and resets the count to 0.
        sensor.authenticationFails();
        assertEquals(1, SharePrefUtil.getInt(test, SharePrefUtil.keyErrorClear_num_now2));
        sensor.authenticationSucceeds();
        assertTrue(test.isFinishing());
        assertEquals(0, SharePrefUtil.getInt(test, SharePrefUtil.keyErrorClear_num_now2));
    }

    @Test
    public void faceLockEnrolsTheFaceThenItsTestVerifiesIt() throws Exception {
        LockFaceActivity face = openRow(openPukWay(createAccount("face123")), R.id.id_settings_key_face, LockFaceActivity.class);
        face.findViewById(R.id.lockFace_btFirst).performClick();
        FaceLockSetActivity set = next(face, FaceLockSetActivity.class);
        takeFace(set);
        // The face screen turns its toggle on only from the enrolment result, which returnResult
        // delivers.
        returnResult(face, set);
        assertTrue(((ToggleButton) face.findViewById(R.id.lockFace_ToggleButton)).isChecked());
        assertTrue(SharePrefUtil.getBoolean(face, SharePrefUtil.isFaceLockOpen, false));
        // With a default of true, an unset flag fails this check, so enrolment must have written
        // false.
        assertFalse(SharePrefUtil.getBoolean(face, SharePrefUtil.isFirstSetFace, true));

        face.findViewById(R.id.lockFace_test).performClick();
        LockCheckActivity check = next(face, LockCheckActivity.class);
        Camera camera = openCamera(check, R.id.lockCheck_surfaceview);
        // Runs the main looper 1.5 s ahead, so any work the check screen posted with a delay up to
        // then has run before the frame arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(camera).invokePreviewCallback(FRAME);
        // The listener the screen registered is read from the camera's private field and given one
        // detected face, which must end the check.
        Camera.FaceDetectionListener detector = ReflectionHelpers.getField(camera, "mFaceListener");
        detector.onFaceDetection(new Camera.Face[]{new Camera.Face()}, camera);
        idle();
        assertTrue(check.isFinishing());
    }

    @Test
    public void voiceLockEnrolsFivePassesThenUnlocksFromTheLockScreen() throws Exception {
        LockVoiceActivity voice = openRow(openPukWay(createAccount("voice123")), R.id.id_settings_key_voice, LockVoiceActivity.class);
        voice.findViewById(R.id.lockVoice_startBtn).performClick();
        VoiceLockSetActivity set = next(voice, VoiceLockSetActivity.class);
        enrolVoice(set);
        returnResult(voice, set);
        assertTrue(((ToggleButton) voice.findViewById(R.id.lockVoice_ToggleButton)).isChecked());
        // A successful enrolment also makes the test button visible.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.lockVoice_test).getVisibility());
        assertTrue(SharePrefUtil.getBoolean(voice, SharePrefUtil.isVoiceLockOpen, false));

        LockPassWordActivity lock = relaunchToLock();
        // The switch button leaves the password pad for the enabled biometric check, which here
        // must be LockCheckActivity in voice mode.
        lock.findViewById(R.id.passWordLock_switchBtn).performClick();
        LockCheckActivity check = next(lock, LockCheckActivity.class);
        assertEquals(LockCheckActivity.LOCK_TYPE_Voice, check.getIntent().getStringExtra(LockCheckActivity.LOCK_TYPE));
        speak(check, check.findViewById(R.id.lockCheck_setVoice));
        assertTrue(check.isFinishing());
    }

    @Test
    public void faceAndVoiceLockEnrolsBothThenUnlocksWithBoth() throws Exception {
        LockFaceVoiceActivity both = openRow(openPukWay(createAccount("both123")), R.id.id_settings_key_face_voice, LockFaceVoiceActivity.class);
        both.findViewById(R.id.lockFaceVoice_startBtn).performClick();
        FaceLockSetActivity face = next(both, FaceLockSetActivity.class);
        takeFace(face);
        returnResult(both, face);
        // After the face result, the face set screen itself goes on to a LockTestActivity, and
        // that screen's button leads to voice enrolment.
        LockTestActivity faceDone = next(face, LockTestActivity.class);
        faceDone.findViewById(R.id.lockFace_btTest).performClick();
        VoiceLockSetActivity voice = next(faceDone, VoiceLockSetActivity.class);
        enrolVoice(voice);
        // Finishing voice enrolment opens LockTestActivity again and sets both the combined lock
        // flag and the first-set flag.
        next(voice, LockTestActivity.class);
        assertTrue(SharePrefUtil.getBoolean(voice, SharePrefUtil.isFaceVoiceLockOpen, false));
        assertFalse(SharePrefUtil.getBoolean(voice, SharePrefUtil.isFirstSetFaceVoice, true));

        LockPassWordActivity lock = relaunchToLock();
        lock.findViewById(R.id.passWordLock_switchBtn).performClick();
        // With face and voice both on, the switch opens CheckFaceVoiceActivity instead of
        // LockCheckActivity.
        CheckFaceVoiceActivity check = next(lock, CheckFaceVoiceActivity.class);
        Camera camera = openCamera(check, R.id.checkFaceVoice_surfaceview);
        // The face step is started by its button before a frame is fed, and the voice step then
        // must finish the screen.
        check.findViewById(R.id.checkFaceVoice_face).performClick();
        shadowOf(camera).invokePreviewCallback(FRAME);
        idle();
        speak(check, check.findViewById(R.id.checkFaceVoice_voice));
        assertTrue(check.isFinishing());

        // The check's face-and-voice mode: one mixed session gets the face seen and the voice.
        CameraInterface.getInstance().doStopCamera();
        // The camera singleton was stopped just before, so this screen opens a fresh device. The
        // combined mode is chosen directly by the intent extra.
        LockCheckActivity mixed = launch(new Intent(lock, LockCheckActivity.class).putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_FaceAndVoice));
        camera = openCamera(mixed, R.id.lockCheck_surfaceview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadowOf(camera).invokePreviewCallback(FRAME);
        ReflectionHelpers.<Camera.FaceDetectionListener>getField(camera, "mFaceListener").onFaceDetection(new Camera.Face[]{new Camera.Face()}, camera);
        idle();
        speak(mixed, mixed.findViewById(R.id.lockCheck_setVoice));
        assertTrue(mixed.isFinishing());
    }

    @Test
    public void lockScreenSwitchesToTheFingerAndBackAfterTheAllowedFailures() throws Exception {
        FragmengActivity main = createAccount("switch1");
        // Records the account's database name, to check later that the finger unlock restores it.
        String db = SharePrefUtil.getStringValue(main, "DB_Name");
        LockFingerActivity finger = openRow(openPukWay(main), R.id.id_settings_key_finger, LockFingerActivity.class);
        ShadowFingerprintManager sensor = fingerprintSensor();
        sensor.setDefaultFingerprints(1);
        // Turns the finger lock on for this account, with one finger enrolled.
        finger.findViewById(R.id.lockFinger_ToggleButton).performClick();

        // Another account's password was the last one entered; the finger opens the one it was set for.
        SharePrefUtil.setString(main, "DB_Name", "walnut_other");
        LockPassWordActivity lock = relaunchToLock();
        lock.findViewById(R.id.passWordLock_switchBtn).performClick();
        LockCheckActivity check = next(lock, LockCheckActivity.class);
        assertEquals(LockCheckActivity.LOCK_TYPE_Finger, check.getIntent().getStringExtra(LockCheckActivity.LOCK_TYPE));
        sensor.authenticationSucceeds();
        assertTrue(check.isFinishing());
        // The finger unlock puts back the database name this account used, replacing the other
        // one.
        assertEquals(db, SharePrefUtil.getStringValue(main, "DB_Name"));

        lock = relaunchToLock();
        lock.findViewById(R.id.passWordLock_switchBtn).performClick();
        check = next(lock, LockCheckActivity.class);
        sensor.authenticationFails();
        sensor.authenticationFails();
        // Two failures leave the check open; the third closes it and returns to the password
        // screen in check mode.
        assertFalse(check.isFinishing());
        sensor.authenticationFails();
        assertTrue(check.isFinishing());
        assertEquals(LockPassWordActivity.LockType_Check, next(check, LockPassWordActivity.class).getIntent().getStringExtra("LockType"));
    }

    /** The main screen's menu row "解锁方式". */
    private static PukWayActivity openPukWay(FragmengActivity main) {
        View row = main.findViewById(R.id.id_settings_puk);
        // The row is pressed by raw down and up touches, each followed by idle, rather than by
        // performClick.
        touch(row, MotionEvent.ACTION_DOWN);
        touch(row, MotionEvent.ACTION_UP);
        return next(main, PukWayActivity.class);
    }

    private static <T extends Activity> T openRow(PukWayActivity puk, int row, Class<T> screen) {
        puk.findViewById(row).performClick();
        return next(puk, screen);
    }

    /** The app started again: the main screen opens locked and shows the password screen. */
    private static LockPassWordActivity relaunchToLock() {
        // Splash leads to the main screen, which at once starts the password lock; next checks
        // each class on the way.
        return next(next(launch(SplashActivity.class), FragmengActivity.class), LockPassWordActivity.class);
    }

    /** A screen started for a result hands it back to its caller. */
    private static void returnResult(Activity caller, Activity started) {
        // Replays the started screen's result code and data to the caller with its original
        // intent, then idles so that whatever onActivityResult posts has run.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** A device with a fingerprint sensor and no finger enrolled yet. */
    private static ShadowFingerprintManager fingerprintSensor() {
        Context app = RuntimeEnvironment.getApplication();
        // Declares the fingerprint feature and detected hardware; the shadow starts with no
        // enrolled fingers.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        return sensor;
    }

    /** The screen's surface appears and the front camera, which can detect faces, previews on it. */
    private static Camera openCamera(Activity screen, int surface) {
        SurfaceView view = (SurfaceView) screen.findViewById(surface);
        // Fires every callback the screen registered on the fake holder, as a real surface would,
        // with NV21 format and a 480 by 640 size. After that the camera device is available.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
            callback.surfaceChanged(view.getHolder(), ImageFormat.NV21, 480, 640);
        }
        Camera camera = CameraInterface.getInstance().getCameraDevice();
        // Camera.Parameters.getMaxNumDetectedFaces reads this key, so a value of 1 lets the app
        // see face detection as supported.
        camera.getParameters().set("max-num-detected-faces-hw", 1);
        return camera;
    }

    private static void takeFace(FaceLockSetActivity set) {
        Camera camera = openCamera(set, R.id.faceLockSet_surfaceview);
        // Pressing take and then feeding one preview frame must finish the set screen.
        set.findViewById(R.id.faceLockSet_take).performClick();
        shadowOf(camera).invokePreviewCallback(FRAME);
        idle();
        assertTrue(set.isFinishing());
    }

    private static void enrolVoice(VoiceLockSetActivity set) throws Exception {
        idle();
        // Enrolment takes five spoken passes, and the set screen finishes after the fifth.
        for (int pass = 0; pass < 5; pass++) {
            speak(set, set.findViewById(R.id.lockVoice_set));
        }
        assertTrue(set.isFinishing());
    }

    /** Holds the talk button until the recorder has handed the cloud a buffer. */
    private static void speak(Activity screen, View talk) throws Exception {
        touch(talk, MotionEvent.ACTION_DOWN);
        // A non-empty written map in the screen's mIdVerifier shows that a buffer was handed over.
        // waitFor runs the main looper until then, with a 60 s limit.
        final Map<?, ?> written = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mIdVerifier"), "written");
        waitFor("a recorded buffer", () -> !written.isEmpty());
        touch(talk, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at coordinates 0,0 with no meta state; idle then
        // runs what the view posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle();
    }
}
