package com.velsafen.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.velsafen.pass.activity.CartoonActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.GuideActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.SelectLoginActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.fragment.Grid9Fragment;
import com.velsafen.pass.myfacecheck.camera.CameraInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The app as a user runs it: a fresh install per test, the server stand-in on 127.0.0.1 through
 * pass.server, and the steps that every job starts with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private Set<Thread> threadsBefore;

    @Before
    public void startApp() throws Exception {
        // Port 0 takes any free port.
        server = StubServer.start(0);
        // Threads alive at this point are the runner's own; stopApp waits only for threads started
        // later.
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Set before the app starts, so every request from the app goes to the stub.
        System.setProperty("pass.server", "http://127.0.0.1:" + server.port());
        // Statics outlive a test in Robolectric's sandbox; a new install starts without them.
        IActivity.locked = false;
        IActivity.allActivity = null;
        IActivity.activieActivitys = null;
        IActivity.currentActivity = null;
        Grid9Fragment.passwordFlag = null;
        // FIR is initialized again in the new install.
        IActivity.hasInitFir = false;
        // Cleared, so a version set by one test does not carry over to the next.
        StubServer.setLatestVersionCode(0);
        // Stops a camera that a previous test may have left open.
        CameraInterface.getInstance().doStopCamera();
    }

    /** Lets the app's own background work end before the next test gets a new database. */
    @After
    public void stopApp() throws Exception {
        // Waits at most 10 s in total; threads still running after that are left alone.
        long end = System.currentTimeMillis() + 10000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only RUNNABLE threads are waited for. Blocked or waiting ones, such as idle pool
            // threads, would never end.
            while (!threadsBefore.contains(t) && t.isAlive() && t.getState() == Thread.State.RUNNABLE
                    && System.currentTimeMillis() < end) {
                // Runs the main looper, so results posted by the threads are handled and threads
                // waiting on it can finish.
                idle();
                Thread.sleep(20);
            }
        }
        // Stopped after the threads have settled, so requests still in flight reach a live server.
        server.stop();
        System.clearProperty("pass.server");
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background tasks post their results. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 60 s before the test fails.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(20);
        }
        // One more pass, so work posted along with the awaited result runs before the test
        // asserts.
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(cls).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // Launched with the intent itself, so its extras reach the screen.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next screen that the given one started, opened as the system would. A tutorial page
     * (CartoonActivity) that shows once on the way is passed over unless it is the one expected.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Tutorial intents are taken off the queue and skipped.
        while (intent != null && !expected.equals(CartoonActivity.class)
                && CartoonActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Waits until the given screen has started another (a passed-over tutorial page aside). */
    protected static void waitForStart(final Activity from, final Class<? extends Activity> expected) throws Exception {
        waitFor(from.getClass().getSimpleName() + " to start " + expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // Peeks, so the intent is left for next to take.
                Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
                while (intent != null && !expected.equals(CartoonActivity.class)
                        && CartoonActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    // A tutorial intent is consumed here, so the next call to next gets the
                    // expected screen.
                    Shadows.shadowOf(from).getNextStartedActivity();
                    intent = Shadows.shadowOf(from).peekNextStartedActivity();
                }
                return intent != null;
            }
        });
    }

    /** Types into the text pad of the lock screen and presses OK. */
    protected static void enterTextPassword(LockPassWordActivity lock, String pw1, String pw2) {
        lock.findViewById(R.id.passWordLock_btCharacter).performClick();
        // Lets the text pad appear before its fields are filled.
        idle();
        ((EditText) lock.findViewById(R.id.charPassword_pw1)).setText(pw1);
        // With pw2 null only the first field is filled, as when entering an existing password.
        if (pw2 != null) {
            ((EditText) lock.findViewById(R.id.charPassword_pw2)).setText(pw2);
        }
        lock.findViewById(R.id.charPassword_ok).performClick();
        idle();
    }

    /** First start to the choice of a new or an old account, through the guide pages. */
    protected static SelectLoginActivity accountChoice() throws Exception {
        GuideActivity guide = next(launch(SplashActivity.class), GuideActivity.class);
        final ViewPager pager = (ViewPager) guide.findViewById(R.id.act_viewpager);
        // The start button is on the last guide page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        guide.findViewById(R.id.act_immediately_experience).performClick();
        // The next screen may be started from background work, so the test waits for it.
        waitForStart(guide, SelectLoginActivity.class);
        return next(guide, SelectLoginActivity.class);
    }

    /** First start to the main screen: guide pages, a new account with a text password. */
    protected FragmengActivity createAccount(String password) throws Exception {
        SelectLoginActivity select = accountChoice();
        select.findViewById(R.id.selectLogin_new).performClick();
        LockPassWordActivity lock = next(select, LockPassWordActivity.class);
        enterTextPassword(lock, password, password);
        waitForStart(lock, FragmengActivity.class);
        return next(lock, FragmengActivity.class);
    }
}
