/*
 * Launches a set of activities directly from intents that carry the extras their code reads, after
 * resetting the user's storage figures and seeding two records in the dustbin, and gathers every
 * launch failure into one message so a single run reports all of them. A second test drives the
 * login screen in its check mode with a keyboard lock started a minute earlier, and in its
 * settings mode, where a correct entry leads on to the lock-password screen in set mode.
 */
package com.velsafen.pass;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velsafen.pass.activity.AddPicActivity;
import com.velsafen.pass.activity.AddVoiceActivity;
import com.velsafen.pass.activity.CheckTextPwdActivity;
import com.velsafen.pass.activity.EventCenterActivity;
import com.velsafen.pass.activity.FingerLockCheckActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.GridPwActivity;
import com.velsafen.pass.activity.ItemDustbinActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.LoginActivity;
import com.velsafen.pass.activity.ModifyLoginPassWordActivity;
import com.velsafen.pass.activity.RegisterActivity;
import com.velsafen.pass.activity.SettingsActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.util.SharePrefUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens that the tree holds but nothing starts: each opens from the intent its code reads. */
public class ScreensNothingStartsTest extends AppTestBase {

    @Test
    public void eachScreenThatNothingStartsOpensFromItsIntent() throws Exception {
        FragmengActivity main = createAccount("abc123");
        // The figures are reset only after the main screen has filled them in.
        waitFor("the main screen's storage figures", new Callable<Boolean>() {
            public Boolean call() {
                return User.getCurUser().getStorageUsedNoB() != null;
            }
        });
        // As on a new account whose figures have not come yet: the screens that show them fetch them.
        User user = User.getCurUser();
        user.setstorageTotal("null");
        user.setStorageUsed("null");
        user.save();
        // The first dustbin record is saved through saveAndUpdateModify and the second through
        // plain save, so the dustbin item screen is opened in both cases.
        StonePassBean deleted = new StonePassBean(1);
        deleted.setTitle("mail");
        deleted.setRecycle(StonePassBean.RECYCLE_DUSTBIN);
        deleted.saveAndUpdateModify();
        // A deleted note whose time was never stored.
        StonePassBean deletedNote = new StonePassBean(StonePassBean.TYPE_TEXT);
        deletedNote.setTitle("note");
        deletedNote.setRecycle(StonePassBean.RECYCLE_DUSTBIN);
        deletedNote.save();
        // The dustbin item screen appears twice, each time with a record id in the "position"
        // extra.
        Intent[] intents = {
                new Intent(main, LoginActivity.class).putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.IS_CHAECK),
                new Intent(main, RegisterActivity.class),
                new Intent(main, SettingsActivity.class),
                new Intent(main, GridPwActivity.class).putExtra(GridPwActivity.TAG, "Modify"),
                new Intent(main, CheckTextPwdActivity.class),
                new Intent(main, ModifyLoginPassWordActivity.class),
                new Intent(main, EventCenterActivity.class),
                new Intent(main, AddPicActivity.class),
                new Intent(main, AddVoiceActivity.class),
                new Intent(main, FingerLockCheckActivity.class),
                new Intent(main, ItemDustbinActivity.class).putExtra("position", deleted.getId()),
                new Intent(main, ItemDustbinActivity.class).putExtra("position", deletedNote.getId())};
        // Every launch runs even after a failure; each error is printed and added as the screen's
        // short class name and the exception, one line each.
        StringBuilder failed = new StringBuilder();
        for (Intent intent : intents) {
            try {
                launch(intent);
                idle();
            } catch (Throwable t) {
                t.printStackTrace();
                failed.append(intent.getComponent().getShortClassName()).append(": ").append(t).append('\n');
            }
        }
        // Comparing against an empty string lists every failed screen in the assertion message.
        assertEquals("", failed.toString());
    }

    @Test
    public void theTextLogInKeepsItsKeyboardLockAndLeadsOnFromTheSettings() throws Exception {
        FragmengActivity main = createAccount("abc123");
        String password = User.getCurUser().getShortkey();
        // Five wrong entries a minute ago locked the keyboard; the screen is opened again.
        SharePrefUtil.setLong(main, LoginActivity.LOCK_TIME_START, System.currentTimeMillis() - 60000);
        // The correct password is typed, yet the screen must stay open and its hint must show the
        // lock message.
        LoginActivity check = logIn(main, LoginActivity.IS_CHAECK, password);
        assertFalse(check.isFinishing());
        assertTrue(((TextView) check.findViewById(R.id.id_text_login_hint)).getText().toString().startsWith("键盘已被锁定"));

        LoginActivity setting = logIn(main, LoginActivity.IS_SETTING, password);
        // In settings mode a correct entry must start the lock-password screen with its type extra
        // set to LockType_Set.
        assertEquals(LockPassWordActivity.LockType_Set, next(setting, LockPassWordActivity.class).getIntent().getStringExtra(LockPassWordActivity.LockType));
    }

    /**
     * Launches the login screen in the given mode, types the password, taps the button and runs
     * the looper before returning the screen for checks.
     */
    private static LoginActivity logIn(FragmengActivity main, String mode, String password) {
        LoginActivity login = launch(new Intent(main, LoginActivity.class).putExtra(LoginActivity.LOGIN_TYPE, mode));
        ((EditText) login.findViewById(R.id.id_text_login_password)).setText(password);
        login.findViewById(R.id.id_text_login_button).performClick();
        idle();
        return login;
    }
}
