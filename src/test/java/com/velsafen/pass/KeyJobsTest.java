/*
 * Drives the app's key screens end to end under Robolectric against the stub server, asserting on
 * views, started intents, local records and what the store holds. Each flow chains screens through
 * next and waitForStart, so a step can only run once the screen before it has started the next
 * one. Most tests begin from an account made by inherited helpers; the new-device test builds its
 * account through the services instead. The helpers at the end turn UI state into conditions for
 * waitFor (the latest toast, text in the latest dialog), decode a QR bitmap with ZXing, and feed a
 * picked picture back into the scan screen.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.activity.EnsureLoginActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.KeysManageActivity;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.CreateTmpKeySmsActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.LongKeyChangeDialogActivity;
import com.velsafen.pass.activity.ModefyKeyAsyncActivity;
import com.velsafen.pass.activity.NowRegUserActivity;
import com.velsafen.pass.activity.QrcodeScanActivity;
import com.velsafen.pass.activity.SelectLoginActivity;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.encrypt.StrToQRcode;
import com.velsafen.pass.fragment.PassWordFragment;
import com.velsafen.pass.util.DataCleanManager;
import com.velsafen.pass.util.FileUtils;
import com.velsafen.pass.util.SharePrefUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velsafen.pass.qrcode.decoding.RGBLuminanceSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.velsafen.pass.SyncJobsTest.onNetwork;
import static com.velsafen.pass.SyncJobsTest.password;
import static com.velsafen.pass.SyncJobsTest.pullToRefresh;
import static com.velsafen.pass.SyncJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Key jobs: the key's QR code, its reset by SMS, a new device, a changed long key, QR log-in. */
public class KeyJobsTest extends AppTestBase {

    @Test
    public void keysManageShowsExportsAndPrintsTheKeyQrCode() throws Exception {
        FragmengActivity main = createAccount("abc12345");
        tapRow(main.findViewById(R.id.id_settings_key_manage));
        KeysManageActivity keys = next(main, KeysManageActivity.class);
        // The image view is expected to hold a BitmapDrawable; its bitmap is decoded back to text
        // and must equal the user's key QR string, so any change to how the picture is drawn or
        // sized shows up here.
        Bitmap shown = ((BitmapDrawable) ((ImageView) keys.findViewById(R.id.id_key_setting_code)).getDrawable()).getBitmap();
        assertEquals(User.getCurUser().getKeyQrcode(), decode(shown));

        keys.findViewById(R.id.id_key_send_msg).performClick();
        // Lets the work the click posted run before the started intent is read, otherwise
        // getNextStartedActivity can come back null.
        idle();
        Intent mail = Shadows.shadowOf(keys).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        ArrayList<android.net.Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the first attachment is checked, and only for a non-empty file at the URI's path.
        assertTrue(new File(attached.get(0).getPath()).length() > 0);

        // The key's picture written for printing is not left behind in the cache.
        keys.findViewById(R.id.id_key_print).performClick();
        idle();
        // The cache directory's names are joined into one string and none may contain the printed
        // picture's prefix; list() gives null for a missing directory, Arrays.toString prints
        // "null", and that also passes.
        assertFalse(java.util.Arrays.toString(new File(FileUtils.getCachePath(keys)).list()).contains("velsafen_key_"));
    }

    @Test
    public void keyResetBySmsReencryptsRecordsUnderANewKey() throws Exception {
        // A Wi-Fi connection is reported before the account is made, so the key change below runs
        // with the network on.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        FragmengActivity main = createAccount("abc12345");
        User user = User.getCurUser();
        // Kept to prove the long key really changes.
        String oldLongKey = user.getLongkey();
        StonePassBean mail = password(null, "Mail", "me", "pw1", "mail.example");
        // The record carries an icon with stored bytes, so the store must later hold an entry
        // named by the record's uuid plus "_ICON_DATA".
        ClipActivity.setImgBytes(".img_mail", new byte[] {1, 2, 3, 4});
        mail.setIcon(".img_mail");
        mail.saveAndUpdateModify();
        tapRow(main.findViewById(R.id.id_settings_key_manage));
        KeysManageActivity keys = next(main, KeysManageActivity.class);
        // A height above zero means the layout pass gave the button room on the default screen
        // size; a button pushed out of view fails here before any click.
        assertTrue("the reset button is laid out on the default screen", keys.findViewById(R.id.id_key_refresh).getHeight() > 0);
        keys.findViewById(R.id.id_key_refresh).performClick();
        // The notice dialog must be confirmed before the SMS screen is started.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_notice_confirm));
        CreateTmpKeySmsActivity sms = next(keys, CreateTmpKeySmsActivity.class);
        ((EditText) sms.findViewById(R.id.dialog_verify_phoneNum)).setText("13800000001");
        sms.findViewById(R.id.dialog_verify_getcode).performClick();
        final String code = waitForSms(user.getUserId());

        ((EditText) sms.findViewById(R.id.dialog_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.dialog_verify_ok).performClick();
        waitFor("the wrong code's message", toast("验证码错误"));
        // A wrong code leaves the SMS screen open for another try.
        assertFalse(sms.isFinishing());

        ((EditText) sms.findViewById(R.id.dialog_verify_code)).setText(code);
        sms.findViewById(R.id.dialog_verify_ok).performClick();
        waitForStart(sms, ModefyKeyAsyncActivity.class);
        final ModefyKeyAsyncActivity change = next(sms, ModefyKeyAsyncActivity.class);
        // The verify image turning visible marks the end of the change; only then is the title
        // read.
        waitFor("the key change", new Callable<Boolean>() {
            public Boolean call() {
                return change.findViewById(R.id.id_dialog_verify_img).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("同步成功", ((TextView) change.findViewById(R.id.id_dialog_text_sync_title)).getText().toString());
        user = User.getCurUser();
        assertFalse(oldLongKey.equals(user.getLongkey()));
        // Under the new long key the record still reads back as pw1 locally.
        assertEquals("pw1", StonePassBean.findByUUID(mail.getUuid()).get(0).getPw_userPwd());
        List<HashMap<String, String>> stored = new ArrayList<HashMap<String, String>>();
        // The store's entries for the user are gathered into the list; no entry may still hold
        // TEMP, and the icon data must have moved with its record.
        RecordService.getKeys(user.getUserId(), stored);
        assertFalse(stored.toString().contains("TEMP"));
        assertTrue(stored.toString().contains(mail.getUuid() + "_ICON_DATA"));

        // The store holds the records under the new key: wiped here, they sync back readable.
        StonePassBean.deleteAll(StonePassBean.class);
        pullToRefresh(main, PassWordFragment.class);
        assertEquals("pw1", StonePassBean.findByUUID(mail.getUuid()).get(0).getPw_userPwd());
        assertEquals("mail.example", StonePassBean.findByUUID(mail.getUuid()).get(0).getPw_userUrl());
        // Exactly one record comes back, so the refresh adds no duplicate.
        assertEquals(1, StonePassBean.listAll(StonePassBean.class).size());
    }

    /**
     * Native graphics mode lets the QR bitmap made below carry real pixels for the scan screen to
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oldAccountOnANewDeviceScansItsKeyAndSyncsDown() throws Exception {
        // The old device: an account with a bound phone and a synced record, through the app's services.
        Context any = RuntimeEnvironment.getApplication();
        User old = new User();
        old.setUserId(UUID.randomUUID().toString());
        ConnKey key = new ConnKey();
        key.setLongKey(User.generateLongKey());
        key.setShortKey("s3cretKy");
        // Each service call needs the one before it: the user is created with its long and short
        // keys, then the phone's SMS is asked for, then the phone is registered with the code the
        // stub server recorded.
        assertTrue(UserService.createUser_test(any, old, key).isSuccess_test());
        assertTrue(UserService.getRegSms_test(old.getUserId(), "13800000002", "s3cretKy").isSuccess_test());
        assertTrue(UserService.regPhone_test(any, old.getUserId(), StubServer.lastSmsCode(old.getUserId()), null).isSuccess_test());
        StonePassBean bank = password(null, "Bank", "you", "pw3", "bank.example");
        // Uploads the Bank record so the new device has something to sync down.
        assertTrue(RecordService.syncRecords(any, User.getCurUser(), null, null).isSuccess());
        // A picture of the key's QR code, at the width that the scan screen reads pictures at.
        Bitmap keyPicture = StrToQRcode.CreateQrCode(User.getCurUser().getKeyQrcode(), 200, 200);
        // Wiping the app's data after the picture is made stands in for the new device; the bitmap
        // lives on in memory.
        DataCleanManager.cleanApplicationData(any);

        // The new device, from the first start.
        SelectLoginActivity select = accountChoice();
        select.findViewById(R.id.selectLogin_old).performClick();
        QrcodeScanActivity scan = next(select, QrcodeScanActivity.class);
        // The picture goes in through the title bar's picker rather than the camera.
        pickPicture(scan, keyPicture);
        waitForStart(scan, NowRegUserActivity.class);
        NowRegUserActivity check = next(scan, NowRegUserActivity.class);
        ((EditText) check.findViewById(R.id.add_user_phoneNum)).setText("13800000002");
        check.findViewById(R.id.add_user_phone_change_getcode).performClick();
        // The code is looked up under the old account's user id, the id the scanned key carries.
        String code = waitForSms(old.getUserId());
        ((EditText) check.findViewById(R.id.add_user_phone_change_code)).setText(code);
        check.findViewById(R.id.add_user_ok).performClick();
        waitForStart(check, LockPassWordActivity.class);
        LockPassWordActivity lock = next(check, LockPassWordActivity.class);
        enterTextPassword(lock, "new12345", "new12345");
        waitForStart(lock, FragmengActivity.class);
        final FragmengActivity main = next(lock, FragmengActivity.class);
        // The wait ends once main has started an activity whose flags equal
        // FLAG_ACTIVITY_CLEAR_TOP exactly; any further flag keeps it waiting.
        waitFor("the records to sync down", new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(main).peekNextStartedActivity() != null
                        && Shadows.shadowOf(main).peekNextStartedActivity().getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }
        });
        assertEquals(old.getUserId(), User.getCurUser().getUserId());
        // The short key comes back from the server, not from anything typed on the new device.
        assertEquals("s3cretKy", User.getCurUser().getShortkey());
        assertEquals("bank.example", StonePassBean.findByUUID(bank.getUuid()).get(0).getPw_userUrl());
        // A freshly launched main screen lists only the synced title.
        assertEquals("[Bank]", titles(launch(FragmengActivity.class), PassWordFragment.class).toString());
    }

    @Test
    public void longKeyChangedElsewhereAsksToReimportTheKey() throws Exception {
        FragmengActivity main = createAccount("abc12345");
        password(null, "Mail", "me", "pw1", "mail.example");
        // Another device changed the key: the store's LONGKEYHASH is of another long key.
        assertTrue(RecordService.upLoadLongKeyHash(User.getCurUser().getUserId(), User.generateLongKey()));
        // The relaunched main screen must go on to start the dialog screen.
        FragmengActivity again = launch(FragmengActivity.class);
        waitForStart(again, LongKeyChangeDialogActivity.class);
        LongKeyChangeDialogActivity ask = next(again, LongKeyChangeDialogActivity.class);
        ask.findViewById(R.id.longKeyChange_confirm_btn).performClick();
        Intent scan = Shadows.shadowOf(ask).getNextStartedActivity();
        assertEquals(QrcodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // Confirming removes every local record before the scan.
        assertEquals(0, StonePassBean.listAll(StonePassBean.class).size());

        LongKeyChangeDialogActivity again2 = launch(LongKeyChangeDialogActivity.class);
        again2.findViewById(R.id.longKeyChange_cancle_btn).performClick();
        // Cancel finishes both main screens and the dialog, and leaves the warning toast.
        assertTrue(main.isFinishing() && again.isFinishing() && again2.isFinishing());
        assertEquals("若不更新密钥将无法继续使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanToLogInOnAComputerSignsWithTheUploadedKey() throws Exception {
        final FragmengActivity main = createAccount("abc12345");
        // The upload is marked in shared preferences under "IsUploadPubkey" plus the user id,
        // defaulting to false; scanning before it is set would have no key to sign with.
        waitFor("the public key upload", new Callable<Boolean>() {
            public Boolean call() {
                return SharePrefUtil.getBoolean(main, "IsUploadPubkey" + User.getCurUser().getUserId(), false);
            }
        });
        main.findViewById(R.id.title_right_iv).performClick();
        QrcodeScanActivity scan = next(main, QrcodeScanActivity.class);
        // Left before its camera preview came, the scan screen pauses with no camera to close.
        Robolectric.buildActivity(QrcodeScanActivity.class).setup().pause();
        // newQrLogin sets up a pending computer log-in on the stub server and returns the code's
        // text, which handQrcode takes as if scanned.
        String computer = server.newQrLogin("Office PC");
        scan.handQrcode(computer, false);
        EnsureLoginActivity ensure = next(scan, EnsureLoginActivity.class);
        // Confirming on the screen sends the signed log-in; the dialog then reports the result.
        ensure.findViewById(R.id.button_yes).performClick();
        waitFor("the log-in result", dialogWith("登录成功"));

        // The same code again: the computer no longer waits on it, so the request cannot be verified.
        EnsureLoginActivity replay = launch(new Intent(main, EnsureLoginActivity.class).putExtra("resultString", computer));
        replay.findViewById(R.id.button_yes).performClick();
        waitFor("the log-in failure", dialogWith("登录失败"));
    }

    // ---- helpers

    static String decode(Bitmap picture) throws Exception {
        // PURE_BARCODE tells ZXing the picture holds only the code, upright and unclipped, which
        // fits the bitmaps the app renders; decode throws when no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    static void tapRow(View row) {
        // A down then an up at (1,1) with zero times touches the row's corner, for rows that act
        // on touches rather than clicks.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static void click(View v) {
        // The click's posted work runs before the caller reads the next screen.
        v.performClick();
        idle();
    }

    static String waitForSms(final String userId) throws Exception {
        // Polls until the stub server has any code for the user, then reads it once more to return
        // it.
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.lastSmsCode(userId) != null;
            }
        });
        return StubServer.lastSmsCode(userId);
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a matching toast followed by any other fails
                // the check.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> dialogWith(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // True only while the latest dialog is showing and some TextView in its window
                // holds exactly the text.
                return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
            }
        };
    }

    static View findText(View v, String text) {
        // Matches the whole text, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth first through the children, returning the first hit; null when no view in the
            // tree matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a picture in the scan screen's title bar, as the system's picker hands it back. */
    static void pickPicture(QrcodeScanActivity scan, Bitmap picture) {
        scan.findViewById(R.id.title_right_iv).performClick();
        // The title bar's button must start a picker intent; without one the test stops here.
        Intent chooser = Shadows.shadowOf(scan).getNextStartedActivity();
        assertNotNull(chooser);
        // The result is handed back with the bitmap under the "data" extra, then idle lets the
        // screen's handling of it run.
        Shadows.shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle();
    }
}
