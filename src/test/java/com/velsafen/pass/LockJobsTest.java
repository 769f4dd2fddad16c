/*
 * Exercises the lock password's jobs under Robolectric: the first start and guide pages, creating
 * an account on the gesture or text pad, the lock that returns after leaving, the wrong-entry
 * limits, the data-safe settings and a second account. Leaving and coming back is simulated by
 * stamping SharePrefUtil.LockTime in the past and cycling an activity controller from pause to
 * resume, then peeking for a started lock screen. The pads are driven by setting text or
 * dispatching touches. Each test's preferences, database and started intents build on its earlier
 * steps, so the order of steps matters.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsafen.pass.activity.AutoLockTimeActivity;
import com.velsafen.pass.activity.CartoonActivity;
import com.velsafen.pass.activity.DataSafeActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.GuideActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.KeysManageActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.NowRegUserActivity;
import com.velsafen.pass.activity.PukWayActivity;
import com.velsafen.pass.activity.SelectLoginActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.util.MySQLiteOpenHelper;
import com.velsafen.pass.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 10's jobs: first start, accounts, unlocking and the lock settings. */
public class LockJobsTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuidePagesThenTheAccountChoice() throws Exception {
        // On a first start the splash screen leads to the guide.
        GuideActivity guide = next(launch(SplashActivity.class), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.act_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.act_dot_ll);
        assertEquals(3, pager.getAdapter().getCount());
        // The current page's dot is disabled and the others enabled; after moving to page 2 the
        // third dot disables and the first turns enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        pager.setCurrentItem(2);
        idle();
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        guide.findViewById(R.id.act_immediately_experience).performClick();
        waitForStart(guide, SelectLoginActivity.class);
        assertNotNull(next(guide, SelectLoginActivity.class).findViewById(R.id.selectLogin_new));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newAccountWithTheGesturePad() throws Exception {
        LockPassWordActivity lock = createScreen();
        // Points 0, 1, 2, 5 and 8 trace the top row and down the right side; the stored password
        // below numbers them from 1, giving 1, 2, 3, 6, 9, that is "12369".
        draw(lock, 0, 1, 2, 5, 8);
        assertEquals("请再次输入密码", text2(lock));
        draw(lock, 0, 1, 2, 5, 8);
        waitForStart(lock, FragmengActivity.class);
        next(lock, FragmengActivity.class);
        // The default true means a missing flag would fail; it has to be stored as false.
        assertFalse(SharePrefUtil.getBoolean(lock, SharePrefUtil.IS_FIRST_START, true));
        List<Map<String, Object>> configs = new MySQLiteOpenHelper(lock).selectList("select data_name, password from tb_configs", null);
        assertEquals(1, configs.size());
        assertEquals("12369", configs.get(0).get("password"));
        // The config row names the same database as the DB_Name preference.
        assertEquals(SharePrefUtil.getStringValue(lock, SharePrefUtil.DB_Name), configs.get(0).get("data_name"));
        assertNotNull(User.getCurUser().getId());
    }

    /** Each pad's second entry is checked against the first of its own screen only. */
    @Test
    public void aSecondEntryThatDiffersIsRefused() throws Exception {
        SelectLoginActivity select = accountChoice();
        select.findViewById(R.id.selectLogin_new).performClick();
        LockPassWordActivity lock = next(select, LockPassWordActivity.class);
        // Two text entries that differ by their last letter.
        enterTextPassword(lock, "abcdef", "abcdeg");
        assertEquals("两次设置不一样，请重新设置", text2(lock));
        // Switching to the number pad starts its own first entry.
        lock.findViewById(R.id.passWordLock_btNumber).performClick();
        idle();
        type(lock, "123456");
        assertEquals("请再次输入密码", text2(lock));
        type(lock, "654321");
        assertEquals("两次设置不一样，请重新设置", text2(lock));
        // Typed then left with Back: the new create screen opened next takes 123456 as a first
        // entry again, so nothing carries over.
        type(lock, "123456");
        lock.onBackPressed();
        select.findViewById(R.id.selectLogin_new).performClick();
        lock = next(select, LockPassWordActivity.class);
        lock.findViewById(R.id.passWordLock_btNumber).performClick();
        idle();
        type(lock, "123456");
        assertEquals("请再次输入密码", text2(lock));
    }

    @Test
    public void theLockScreenOpensAfterTheScreenWentOffTheHomeKeyAndARestart() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        // The screen-off broadcast goes out before leaving, so coming back a minute later locks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockPassWordActivity lock = comeBack(main);
        enterTextPassword(lock, "abcdef", null);
        assertTrue(lock.isFinishing());
        // The shared locked flag is cleared once the right password is entered.
        assertFalse(IActivity.locked);

        main.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        lock = comeBack(main);
        enterTextPassword(lock, "abcdef", null);
        assertTrue(lock.isFinishing());

        // A restart through the splash screen reaches the main screen, which then starts the lock
        // screen.
        FragmengActivity restarted = next(launch(SplashActivity.class), FragmengActivity.class);
        lock = next(restarted, LockPassWordActivity.class);
        enterTextPassword(lock, "abcdef", null);
        assertTrue(lock.isFinishing());

        // Turned while the text pad shows, the lock screen is made anew and still unlocks.
        restarted = next(launch(SplashActivity.class), FragmengActivity.class);
        // The lock screen is built from the intent the restarted main screen started, so it gets
        // the same extras.
        ActivityController<LockPassWordActivity> turned = Robolectric.buildActivity(LockPassWordActivity.class,
                Shadows.shadowOf(restarted).getNextStartedActivity()).setup();
        turned.get().findViewById(R.id.passWordLock_btCharacter).performClick();
        idle();
        // Recreating stands in for turning the device while the text pad shows.
        turned.recreate();
        enterTextPassword(turned.get(), "abcdef", null);
        assertTrue(turned.get().isFinishing());
    }

    /** Wrong entries count; the fifth locks the keyboard for 30 minutes behind the overlay. */
    @Test
    public void wrongEntriesLockTheKeyboardAtTheLimit() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        main.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        LockPassWordActivity lock = comeBack(main);
        View overlay = lock.findViewById(R.id.passWordLock_canNotUse);
        // Entries one to three only show the wrong-password message.
        for (int i = 1; i <= 3; i++) {
            enterTextPassword(lock, "wrong" + i, null);
            assertEquals("密码输入错误,请重新输入", text2(lock));
        }
        enterTextPassword(lock, "wrong4", null);
        assertEquals("再次输错将锁定键盘30分钟", text2(lock));
        assertEquals(View.GONE, overlay.getVisibility());
        // The fifth entry shows the overlay and keeps the lock screen open.
        enterTextPassword(lock, "wrong5", null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(lock.isFinishing());

        // Stamping the keyboard lock 30 minutes and a second ago, now minus 1,801,000 ms, lets it
        // run out; the click on the overlay then finds it expired and hides it.
        SharePrefUtil.setLong(lock, SharePrefUtil.LockKeyBoardTime, System.currentTimeMillis() - 30 * 60 * 1000 - 1000);
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        enterTextPassword(lock, "abcdef", null);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theAutoLockDelayIsChosenShownAndKept() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        DataSafeActivity safe = dataSafe(main.get());
        TextView shown = (TextView) safe.findViewById(R.id.ds_autoLock_lockType);
        // The default delay shown is one minute.
        assertEquals("1分钟", shown.getText().toString());
        safe.findViewById(R.id.ds_autoLock).performClick();
        AutoLockTimeActivity choice = next(safe, AutoLockTimeActivity.class);
        // Row 4 of the list is the five-minute delay.
        pick(choice, 4);
        // The choice screen's result code is fed to the data-safe screen by hand, with the
        // choice's own intent.
        Shadows.shadowOf(safe).receiveResult(choice.getIntent(), Shadows.shadowOf(choice).getResultCode(), null);
        assertEquals("5分钟", shown.getText().toString());
        safe.finish();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Four minutes away is under the five-minute delay, so no lock; six minutes is past it.
        assertFalse(comesBackLocked(main, 4 * 60 * 1000));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(comesBackLocked(main, 6 * 60 * 1000));
        enterTextPassword(next(main.get(), LockPassWordActivity.class), "abcdef", null);

        safe = dataSafe(main.get());
        safe.findViewById(R.id.ds_autoLock).performClick();
        // Row 8 stores the never value, so even two days away brings no lock.
        pick(next(safe, AutoLockTimeActivity.class), 8);
        assertEquals("永不", SharePrefUtil.getStringValue(safe, SharePrefUtil.AutoLockTime));
        safe.finish();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(comesBackLocked(main, 2 * 24 * 60 * 60 * 1000L));
    }

    @Test
    public void aChangedLockPasswordUnlocksAndTheOldOneNoLonger() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        // The side menu's rows answer touches, so this uses tap, not a click.
        tap(main.get().findViewById(R.id.id_settings_puk));
        PukWayActivity ways = next(main.get(), PukWayActivity.class);
        ways.findViewById(R.id.id_settings_key_password).performClick();
        LockPassWordActivity check = next(ways, LockPassWordActivity.class);
        // The current password is checked first; only then does the screen for the new one start.
        enterTextPassword(check, "abcdef", null);
        final LockPassWordActivity set = next(check, LockPassWordActivity.class);
        enterTextPassword(set, "ghijkl", "ghijkl");
        // The new password's screen finishes once both entries match and it is saved.
        waitFor("the new password", () -> set.isFinishing());
        ways.finish();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Sixty-one seconds is just past the default one-minute delay.
        assertTrue(comesBackLocked(main, 61000));
        LockPassWordActivity lock = next(main.get(), LockPassWordActivity.class);
        enterTextPassword(lock, "abcdef", null);
        assertEquals("密码输入错误,请重新输入", text2(lock));
        assertFalse(lock.isFinishing());
        enterTextPassword(lock, "ghijkl", null);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theDataWipePasswordWipesTheDataBackToTheFirstStart() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        DataSafeActivity safe = dataSafe(main.get());
        TextView wipeKey = (TextView) safe.findViewById(R.id.ds_clearDataKey_type);
        // The label reads the no-password text before any wipe password is set.
        assertEquals("无", wipeKey.getText().toString());
        // Past the check, Back on the new password's screen: none is set, the label stays.
        safe.findViewById(R.id.ds_clear).performClick();
        // The request code is peeked before next() takes the intent, so results can later be fed
        // back with it.
        int checkRequest = Shadows.shadowOf(safe).peekNextStartedActivityForResult().requestCode;
        LockPassWordActivity check = next(safe, LockPassWordActivity.class);
        enterTextPassword(check, "abcdef", null);
        // Back on the new-password screen after the check has passed.
        next(check, LockPassWordActivity.class).onBackPressed();
        Shadows.shadowOf(safe).callOnActivityResult(checkRequest, Activity.RESULT_CANCELED, null);
        assertEquals("无", wipeKey.getText().toString());
        safe.findViewById(R.id.ds_clear).performClick();
        check = next(safe, LockPassWordActivity.class);
        enterTextPassword(check, "abcdef", null);
        final LockPassWordActivity set = next(check, LockPassWordActivity.class);
        enterTextPassword(set, "wipeme", "wipeme");
        waitFor("the data-wipe password", () -> set.isFinishing());
        // The same request code with RESULT_CANCELED again, yet the label now reads the change
        // text since a wipe password is set.
        Shadows.shadowOf(safe).callOnActivityResult(checkRequest, Activity.RESULT_CANCELED, null);
        assertEquals("修改密码", wipeKey.getText().toString());
        safe.finish();
        safe = dataSafe(main.get());
        assertEquals("修改密码", ((TextView) safe.findViewById(R.id.ds_clearDataKey_type)).getText().toString());
        safe.findViewById(R.id.ds_keyErrorClear_toggleButton).performClick();
        ((SeekBar) safe.findViewById(R.id.ds_keyErrorClear_num_seekBar)).setProgress(2);
        assertEquals("5", ((TextView) safe.findViewById(R.id.ds_keyErrorClear_num_text)).getText().toString());
        assertEquals("5", SharePrefUtil.getStringValue(safe, SharePrefUtil.keyErrorClear_num));
        assertTrue(SharePrefUtil.getBoolean(safe, SharePrefUtil.keyErrorClear_ifOpen));
        safe.finish();
        // The database name is kept to check later that its file is gone.
        String db = SharePrefUtil.getStringValue(safe, SharePrefUtil.DB_Name);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(comesBackLocked(main, 61000));
        LockPassWordActivity lock = next(main.get(), LockPassWordActivity.class);
        // The wipe password entered at the lock wipes instead of unlocking.
        enterTextPassword(lock, "wipeme", null);
        assertWipedToTheFirstStart(main.get(), db);
    }

    /** With the toggle on, the limit's last entry wipes (the keyboard locks one before). */
    @Test
    public void wrongEntriesWipeAtTheLimitWithTheToggleOn() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("abcdef");
        DataSafeActivity safe = dataSafe(main.get());
        safe.findViewById(R.id.ds_keyErrorClear_toggleButton).performClick();
        safe.finish();
        // The database name is kept for the wipe check at the end.
        String db = SharePrefUtil.getStringValue(safe, SharePrefUtil.DB_Name);
        main.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(comesBackLocked(main, 61000));
        LockPassWordActivity lock = next(main.get(), LockPassWordActivity.class);
        enterTextPassword(lock, "wrong1", null);
        // With the toggle on, the first wrong entry already warns, the second locks the keyboard
        // and the third, once the lock runs out, wipes.
        assertEquals("再次输错将锁定键盘30分钟", text2(lock));
        enterTextPassword(lock, "wrong2", null);
        View overlay = lock.findViewById(R.id.passWordLock_canNotUse);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The keyboard lock is set to have run out, as in the test above, so the overlay click
        // hides it and typing works again.
        SharePrefUtil.setLong(lock, SharePrefUtil.LockKeyBoardTime, System.currentTimeMillis() - 30 * 60 * 1000 - 1000);
        overlay.performClick();
        enterTextPassword(lock, "wrong3", null);
        assertWipedToTheFirstStart(main.get(), db);
    }

    @Test
    public void forbiddenScreenshotsAreShownFromTheStoredValueAndSecureTheKeys() throws Exception {
        FragmengActivity main = createAccount("abcdef");
        DataSafeActivity safe = dataSafe(main);
        ToggleButton forbid = (ToggleButton) safe.findViewById(R.id.ds__forbidPrScrn_toggleButton);
        // Forbidding screenshots is on by default; switching it off must still show off when the
        // screen is reopened.
        assertTrue(forbid.isChecked());
        forbid.performClick();
        safe.finish();
        safe = dataSafe(main);
        assertFalse(((ToggleButton) safe.findViewById(R.id.ds__forbidPrScrn_toggleButton)).isChecked());
        safe.finish();
        tap(main.findViewById(R.id.id_settings_key_manage));
        KeysManageActivity keys = next(main, KeysManageActivity.class);
        // With screenshots allowed, the key screen's window has no FLAG_SECURE.
        assertEquals(0, keys.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void eachTutorialShowsOnceWithNextAndOk() throws Exception {
        FragmengActivity main = createAccount("abcdef");
        // The first tutorial starts right after the account is made.
        CartoonActivity cartoon = next(main, CartoonActivity.class);
        assertEquals("管理您的账号密码", ((TextView) cartoon.findViewById(R.id.cartoon_title)).getText().toString());
        // The ok button shows only on the last page, and next hides there.
        assertEquals(View.GONE, cartoon.findViewById(R.id.cartoon_ok).getVisibility());
        cartoon.findViewById(R.id.cartoon_next).performClick();
        assertEquals(View.GONE, cartoon.findViewById(R.id.cartoon_next).getVisibility());
        cartoon.findViewById(R.id.cartoon_ok).performClick();
        assertTrue(cartoon.isFinishing());

        // The second tab opens its own tutorial the first time only.
        main.findViewById(R.id.bottom_main_text).performClick();
        cartoon = next(main, CartoonActivity.class);
        assertEquals("重要信息随身带,安全又方便", ((TextView) cartoon.findViewById(R.id.cartoon_title)).getText().toString());
        main.findViewById(R.id.bottom_main_pw).performClick();
        main.findViewById(R.id.bottom_main_text).performClick();
        // Switching tabs away and back starts nothing more.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSecondAccountHasItsOwnDatabaseAndTheFirstPasswordOpensTheFirst() throws Exception {
        ActivityController<FragmengActivity> main = newAccount("first1");
        String firstDb = SharePrefUtil.getStringValue(main.get(), SharePrefUtil.DB_Name);
        String firstUser = User.getCurUser().getUserId();
        StonePassBean note = new StonePassBean(2);
        note.setTitle("first's note");
        note.saveAndUpdateModify();

        // The first add-user tap starts a tutorial; the second opens a dialog whose cancle_btn_2
        // button leads to the registration screen.
        main.get().findViewById(R.id.id_settings_addUser).performClick();
        next(main.get(), CartoonActivity.class);
        main.get().findViewById(R.id.id_settings_addUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn_2).performClick();
        final NowRegUserActivity reg = next(main.get(), NowRegUserActivity.class);
        ((TextView) reg.findViewById(R.id.add_user_phoneNum)).setText("13800000000");
        reg.findViewById(R.id.add_user_phone_change_getcode).performClick();
        waitFor("the SMS code", () -> StubServer.lastSmsCode(firstUser) != null);
        ((TextView) reg.findViewById(R.id.add_user_phone_change_code)).setText(StubServer.lastSmsCode(firstUser));
        reg.findViewById(R.id.add_user_ok).performClick();
        // Registration finishes once the SMS code is accepted.
        waitFor("the registration", () -> reg.isFinishing());
        // Main is cycled through pause and resume after the registration closes, before the
        // add-user tap that now opens the account choice.
        main.pause().resume();

        main.get().findViewById(R.id.id_settings_addUser).performClick();
        SelectLoginActivity select = next(main.get(), SelectLoginActivity.class);
        select.findViewById(R.id.selectLogin_new).performClick();
        LockPassWordActivity create = next(select, LockPassWordActivity.class);
        enterTextPassword(create, "second2", "second2");
        waitForStart(create, FragmengActivity.class);
        // A new main screen is built from the intent the create screen started, for the second
        // account.
        main = Robolectric.buildActivity(FragmengActivity.class, Shadows.shadowOf(create).getNextStartedActivity()).setup();
        assertFalse(firstDb.equals(SharePrefUtil.getStringValue(main.get(), SharePrefUtil.DB_Name)));
        assertFalse(firstUser.equals(User.getCurUser().getUserId()));
        // The second account's own database starts empty.
        assertEquals(0, StonePassBean.listAll(StonePassBean.class).size());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(comesBackLocked(main, 61000));
        LockPassWordActivity lock = next(main.get(), LockPassWordActivity.class);
        // The first account's password at the lock switches back: database name, user and records
        // are the first account's again.
        enterTextPassword(lock, "first1", null);
        assertTrue(lock.isFinishing());
        assertEquals(firstDb, SharePrefUtil.getStringValue(main.get(), SharePrefUtil.DB_Name));
        assertEquals(firstUser, User.getCurUser().getUserId());
        assertEquals("first's note", StonePassBean.listAll(StonePassBean.class).get(0).getTitle());
    }

    // --- the steps the jobs share ---

    /** First start to the screen that creates the account's lock password. */
    private LockPassWordActivity createScreen() throws Exception {
        SelectLoginActivity select = accountChoice();
        select.findViewById(R.id.selectLogin_new).performClick();
        return next(select, LockPassWordActivity.class);
    }

    /** A new account with a text password; its main screen under a controller for its life cycle. */
    private ActivityController<FragmengActivity> newAccount(String password) throws Exception {
        LockPassWordActivity lock = createScreen();
        // The same text twice creates the account with that password.
        enterTextPassword(lock, password, password);
        waitForStart(lock, FragmengActivity.class);
        Intent intent = Shadows.shadowOf(lock).getNextStartedActivity();
        ActivityController<FragmengActivity> main = Robolectric.buildActivity(FragmengActivity.class, intent).setup();
        // Clears what the new main screen started on setup, such as a tutorial, so later next()
        // calls and peeks see only what the test triggers.
        Shadows.shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    /** The screen left a minute and a second ago (past the default delay), then brought back. */
    private LockPassWordActivity comeBack(ActivityController<? extends Activity> screen) {
        // Sixty-one seconds is just past the default one-minute delay.
        assertTrue(comesBackLocked(screen, 61000));
        return next(screen.get(), LockPassWordActivity.class);
    }

    /** Whether the screen, left (its lock time stamped) so long ago and brought back, opens the lock screen. */
    private static boolean comesBackLocked(ActivityController<? extends Activity> screen, long ago) {
        // Posted work runs first, and older started intents are cleared so an earlier start is not
        // mistaken for the lock screen.
        idle();
        Shadows.shadowOf(screen.get()).clearNextStartedActivities();
        // Stamps when the screen was left, ago milliseconds before now.
        SharePrefUtil.setLong(screen.get(), SharePrefUtil.LockTime, System.currentTimeMillis() - ago);
        // Runs the controller through leaving and coming back; the lock check happens on the way
        // back.
        screen.pause().stop().restart().start().resume();
        // Peeks without taking the intent, so the caller can still take the lock screen with
        // next().
        Intent started = Shadows.shadowOf(screen.get()).peekNextStartedActivity();
        return started != null && LockPassWordActivity.class.getName().equals(started.getComponent().getClassName());
    }

    private static DataSafeActivity dataSafe(FragmengActivity main) {
        // The data-safe row answers touches, so it gets a tap.
        tap(main.findViewById(R.id.id_settings_data_safe));
        return next(main, DataSafeActivity.class);
    }

    /** A finger's tap: the side menu's rows answer touches, not clicks. */
    private static void tap(View row) {
        long time = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Taps a row of the auto-lock list. */
    private static void pick(AutoLockTimeActivity choice, int row) {
        ListView list = (ListView) choice.findViewById(R.id.autoLock_listView);
        // The row's view comes from the list's adapter, and the row number serves as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Picking a row finishes the choice screen.
        assertTrue(choice.isFinishing());
    }

    private static void assertWipedToTheFirstStart(Activity main, String db) {
        // Wiped means the main screen finishes, the first-start flag reads true again, no config
        // row remains, the database file is gone and the splash screen leads to the guide.
        assertTrue(main.isFinishing());
        assertTrue(SharePrefUtil.getBoolean(main, SharePrefUtil.IS_FIRST_START, true));
        assertEquals(0, new MySQLiteOpenHelper(main).selectCount("select data_name from tb_configs", null));
        assertFalse(main.getDatabasePath(db).exists());
        next(launch(SplashActivity.class), GuideActivity.class);
    }

    private static String text2(Activity lock) {
        return ((TextView) lock.findViewById(R.id.passWordLock_text2)).getText().toString();
    }

    /** Types six digits into the number pad. */
    private static void type(Activity lock, String digits) {
        ((TextView) lock.findViewById(R.id.passwordInputView)).setText(digits);
        idle();
    }

    /** Draws a pattern through the gesture pad's points (0-8, row by row). */
    private static void draw(Activity lock, int... points) {
        View pad = lock.findViewById(R.id.fragment_pass_word_lockpater);
        // The cell is a third of the pad's shorter side, and the 3 by 3 grid sits centred.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point p sits at column p % 3 and row p / 3. For a 300 by 600 pad the cell is 100 and
            // the grid starts 150 down, so point 5 lands at (250, 300).
            float x = (pad.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5f);
            float y = (pad.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5f);
            // All events share one time: the first point presses down, later points move, and the
            // last also lifts.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }
}
