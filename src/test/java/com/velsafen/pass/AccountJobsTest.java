package com.velsafen.pass;

import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsafen.pass.activity.AboutUsActivity;
import com.velsafen.pass.activity.FeedbackActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.PhoneRegisterActivity;
import com.velsafen.pass.activity.YunSpaceActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.CycleView;
import com.velsafen.pass.fragment.TextFragment;
import com.velsafen.pass.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.velsafen.pass.KeyJobsTest.dialogWith;
import static com.velsafen.pass.KeyJobsTest.findText;
import static com.velsafen.pass.KeyJobsTest.tapRow;
import static com.velsafen.pass.KeyJobsTest.toast;
import static com.velsafen.pass.KeyJobsTest.waitForSms;
import static com.velsafen.pass.SyncJobsTest.onNetwork;
import static com.velsafen.pass.SyncJobsTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account jobs: phone and invite code, feedback, cloud space. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void phoneRegistrationShowsPhoneAndInviteCodeInTheSideMenu() throws Exception {
        // Every test starts from a new account with a text password.
        FragmengActivity main = createAccount("abc12345");
        String userId = User.getCurUser().getUserId();
        main.findViewById(R.id.id_settings_phone_or_hint).performClick();
        final PhoneRegisterActivity reg = next(main, PhoneRegisterActivity.class);
        ((EditText) reg.findViewById(R.id.id_setting_phone_register_input_phone)).setText("13800000003");
        reg.findViewById(R.id.id_setting_phone_register_get_code_button).performClick();
        idle();
        // The countdown starts at 60 and may already have ticked once when it is read, so 60 or 59
        // is accepted.
        String countdown = ((TextView) reg.findViewById(R.id.id_setting_phone_register_get_code_button)).getText().toString();
        assertTrue(countdown, countdown.matches("\\((60|59)s\\)重新获取"));
        // The code the stub server sent to this user's phone.
        String code = waitForSms(userId);
        waitFor("the code sent", toast("发送成功"));

        // A code that surely differs from the real one, so the wrong-code path is taken.
        register(reg, code.equals("000000") ? "111111" : "000000");
        waitFor("the wrong code's message", toast("验证码错误"));
        // A wrong code leaves the screen open for another try.
        assertFalse(reg.isFinishing());
        register(reg, code);
        waitFor("the registration", toast("注册成功"));
        assertTrue(reg.isFinishing());

        // The invite code as the server stores it for this user.
        String invite = RecordService.downLoadLongKeyHash(userId, RecordService.SHARE_CODE);
        assertEquals(6, invite.length());
        // A freshly launched main screen must read the phone and invite code from what the
        // registration stored.
        FragmengActivity back = launch(FragmengActivity.class);
        assertEquals("13800000003", ((TextView) back.findViewById(R.id.id_settings_phone_or_hint)).getText().toString());
        assertEquals("邀请码：" + invite, ((TextView) back.findViewById(R.id.id_setting_invite_code)).getText().toString());
    }

    /**
     * Enters the code, taps register and accepts the question about the missing invite code.
     */
    private static void register(PhoneRegisterActivity reg, String code) throws Exception {
        ((EditText) reg.findViewById(R.id.id_setting_phone_register_input_code)).setText(code);
        reg.findViewById(R.id.id_setting_phone_register_regbutton).performClick();
        // No invite code given: the screen asks whether to register without one.
        waitFor("the invite question", dialogWith("邀请码不存在,是否继续注册"));
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idle();
    }

    @Test
    public void feedbackReachesTheStoreAsTyped() throws Exception {
        FragmengActivity main = createAccount("abc12345");
        tapRow(main.findViewById(R.id.id_settings_about_us));
        AboutUsActivity about = next(main, AboutUsActivity.class);
        about.findViewById(R.id.id_setting_aboutus_feekback).performClick();
        FeedbackActivity feedback = next(about, FeedbackActivity.class);
        feedback.findViewById(R.id.id_setting_feedback_button).performClick();
        idle();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());

        // Holds &, =, +, % and a non-ASCII character, so any form or URL encoding done on the way
        // would show in what the server stores.
        String text = "a&b=c + 100% 好";
        ((EditText) feedback.findViewById(R.id.id_setting_feedback_edittext)).setText(text);
        feedback.findViewById(R.id.id_setting_feedback_button).performClick();
        waitFor("the feedback sent", toast("反馈成功"));
        assertTrue(feedback.isFinishing());
        String userId = User.getCurUser().getUserId();
        List<HashMap<String, String>> keys = new ArrayList<HashMap<String, String>>();
        RecordService.getKeys(userId, keys);
        List<String> sent = new ArrayList<String>();
        // Feedback entries are the keys with the FEEDBACE_ prefix.
        for (HashMap<String, String> key : keys) {
            if (key.get("key").startsWith(RecordService.FEEDBACE_)) {
                sent.add(RecordService.downLoadOneKey(userId, key.get("key")));
            }
        }
        // Exactly one feedback entry, equal to the typed text.
        assertEquals("[" + text + "]", sent.toString());
    }

    @Test
    public void cloudSpaceShowsWhatTheServerAndDeviceHold() throws Exception {
        // The sync in this test runs on a Wi-Fi connection.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        FragmengActivity main = createAccount("abc12345");
        StringBuilder big = new StringBuilder();
        // Exactly 1,500,000 ASCII characters, about 1.43 M, so the used space is at least 1 M and
        // the screen shows a total of 1.xxM.
        while (big.length() < 1500000) {
            big.append("0123456789abcdef");
        }
        StonePassBean note = new StonePassBean(StonePassBean.TYPE_TEXT);
        note.setTitle("Big");
        note.setContent(big.toString());
        note.saveAndUpdateModify();
        // The pull syncs the big note to the server.
        pullToRefresh(main, TextFragment.class);

        final String userId = User.getCurUser().getUserId();
        // The space figures as the server holds them, read directly rather than through the app.
        final String available = RecordService.downLoadOnlyReadKey(userId, "user_available_space");
        long total = Long.parseLong(RecordService.downLoadOnlyReadKey(userId, "user_total_space"));
        launch(FragmengActivity.class);
        // The app reads the space in the background after launch, so the test waits until the user
        // record has it.
        waitFor("the space read from the server", new Callable<Boolean>() {
            public Boolean call() {
                return available.equals(User.getCurUser().getStorageUsed());
            }
        });
        FragmengActivity menu = launch(FragmengActivity.class);
        // Whole megabytes, truncated. A total of 104857600 and 102760448 available gives 100 M
        // total and 2 M used.
        int totalM = (int) (total / 1048576), usedM = totalM - (int) (Long.parseLong(available) / 1048576);
        assertTrue(usedM >= 1);
        assertEquals("已用" + usedM + "/" + totalM + "M", ((TextView) menu.findViewById(R.id.yun_space_info)).getText().toString());

        menu.findViewById(R.id.id_settings_progress).performClick();
        YunSpaceActivity space = next(menu, YunSpaceActivity.class);
        // Progress is the used share in percent, within half a point.
        assertEquals(usedM * 100f / totalM, ((CycleView) space.findViewById(R.id.id_settiong_yun_space)).getProgress(), 0.5f);
        assertEquals("文本 (共1条)", ((TextView) space.findViewById(R.id.yun_text_1)).getText().toString());
        // The total size with two decimals and a decimal point.
        assertTrue(((TextView) space.findViewById(R.id.yun_text_2)).getText().toString().matches("总大小:1\\.\\d\\dM"));
        // A locale with a decimal comma shows the same share.
        Locale locale = Locale.getDefault();
        // German formats numbers with a decimal comma. The screen must show the same progress, so
        // its number handling cannot depend on the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            space = launch(YunSpaceActivity.class);
        } finally {
            // Restored in finally, so later tests keep the original locale.
            Locale.setDefault(locale);
        }
        assertEquals(usedM * 100f / totalM, ((CycleView) space.findViewById(R.id.id_settiong_yun_space)).getProgress(), 0.5f);
    }
}
