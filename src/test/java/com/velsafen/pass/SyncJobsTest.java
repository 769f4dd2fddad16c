package com.velsafen.pass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velsafen.pass.activity.DustbinActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.fragment.CommonFragment;
import com.velsafen.pass.fragment.PassWordFragment;
import com.velsafen.pass.fragment.TextFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sync jobs: pull-to-refresh up and down, and the Wi-Fi-only setting. */
public class SyncJobsTest extends AppTestBase {

    @Test
    public void pullToRefreshUploadsChangesAndDownloadsAnotherDevicesRecords() throws Exception {
        // On Wi-Fi, so the Wi-Fi-only setting cannot hold this sync back, whatever its value.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        FragmengActivity main = createAccount("abc12345");
        User user = User.getCurUser();
        StonePassBean mail = password(null, "Mail", "me", "pw1", "mail.example");
        StonePassBean note = new StonePassBean(StonePassBean.TYPE_TEXT);
        note.setTitle("Note");
        note.setContent("text");
        note.saveAndUpdateModify();

        pullToRefresh(main, PassWordFragment.class);
        // After the sync the record is no longer marked as changed, and the server holds its URL
        // under the uuid plus "_PW_URL".
        assertFalse(StonePassBean.findByUUID(mail.getUuid()).get(0).isModify());
        assertEquals(mail.getPw_userUrl(false), RecordService.downLoadOneKey(user.getUserId(), mail.getUuid() + "_PW_URL"));

        // Another device of the same user renames Mail and adds Bank, through the same upload.
        StonePassBean renamed = password(mail.getUuid(), "Mail2", "me", "pw2", "mail2.example");
        // Five seconds ahead, so this copy is the newer one and the download replaces the local
        // Mail.
        renamed.setTimestamp(System.currentTimeMillis() + 5000);
        StonePassBean bank = password(null, "Bank", "you", "pw3", "bank.example");
        for (StonePassBean other : new StonePassBean[] {renamed, bank}) {
            assertTrue(RecordService.addOrChangeRecord_test(user, other, false).isSuccess_test());
            // Deleted locally after the upload, so only the next download can bring these records
            // back.
            other.delete();
        }

        // The text tab's refresh also brings the password records, so the sync is not limited to
        // its tab.
        pullToRefresh(main, TextFragment.class);
        StonePassBean mailNow = StonePassBean.findByUUID(mail.getUuid()).get(0);
        assertEquals("Mail2", mailNow.getTitle());
        assertEquals("mail2.example", mailNow.getPw_userUrl());
        assertEquals("bank.example", StonePassBean.findByUUID(bank.getUuid()).get(0).getPw_userUrl());
        // A new main screen builds its lists from what the sync stored.
        FragmengActivity again = launch(FragmengActivity.class);
        assertEquals("[Bank, Mail2]", titles(again, PassWordFragment.class).toString());
        assertEquals("[Note]", titles(again, TextFragment.class).toString());
    }

    @Test
    public void wifiOnlyToggleIsStoredSentAndHonoured() throws Exception {
        // On a mobile network, so the Wi-Fi-only setting takes effect once it is on.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        final FragmengActivity main = createAccount("abc12345");
        main.findViewById(R.id.id_settings_wifi).performClick();
        assertTrue(User.getCurUser().getSyncOnlyWifi());
        // The user stays marked as changed until the setting has reached the server.
        waitFor("the setting sent", new Callable<Boolean>() {
            public Boolean call() {
                return !User.getCurUser().getModify();
            }
        });
        User user = User.getCurUser();
        // Cleared locally, then restored from the server's copy, which shows that the setting was
        // sent.
        user.setSyncOnlyWifi(false);
        assertTrue(UserService.getUserInfo(user).isSuccess());
        assertTrue(user.getSyncOnlyWifi());

        StonePassBean mail = password(null, "Mail", "me", "pw1", "mail.example");
        fragment(main, PassWordFragment.class).onRefresh();
        idle();
        String noWifi = main.getString(R.string.dialog_no_detection_wifi);
        // Off Wi-Fi the refresh only warns: the record stays marked as changed and the server has
        // no title for it.
        assertTrue(KeyJobsTest.dialogWith(noWifi).call());
        assertTrue(StonePassBean.findByUUID(mail.getUuid()).get(0).isModify());
        assertEquals("", RecordService.downLoadOneKey(user.getUserId(), mail.getUuid() + "_TITLE"));

        mail.putRecycle();
        mail.save();
        main.findViewById(R.id.id_settings_dustion).performClick();
        final DustbinActivity dustbin = next(main, DustbinActivity.class);
        // The list fills in the background, so the test waits for it before it selects and
        // deletes.
        dustbin.findViewById(R.id.title_right2_iv).performClick();
        waitFor("the dustbin list", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) dustbin.findViewById(R.id.id_dustbin_lv)).getCount() > 0;
            }
        });
        dustbin.findViewById(R.id.title_right_tv).performClick();
        dustbin.findViewById(R.id.id_dustbin_bottom_delect).performClick();
        idle();
        // Deleting from the dustbin is refused off Wi-Fi in the same way, and the record keeps its
        // recycle value.
        assertTrue(KeyJobsTest.dialogWith(noWifi).call());
        assertEquals("1", StonePassBean.findByUUID(mail.getUuid()).get(0).getRecycle());
    }

    @Test
    public void aDownloadThatGetsNoReplyLeavesTheLocalRecord() throws Exception {
        createAccount("abc12345");
        StonePassBean mail = password(null, "Mail", "me", "pw1", "mail.example");
        // The sync's download of a newer copy of Mail, while no server answers.
        System.setProperty("pass.server", "http://127.0.0.1:1");
        // Called by reflection because the method is private; it is static, so the target is null.
        Method download = RecordService.class.getDeclaredMethod("method_downLoadRecords", String.class, ArrayList.class);
        download.setAccessible(true);
        download.invoke(null, User.getCurUser().getUserId(), new ArrayList<String>(Arrays.asList(mail.getUuid())));
        assertEquals("pw1", StonePassBean.findByUUID(mail.getUuid()).get(0).getPw_userPwd());
        assertEquals("Mail", StonePassBean.findByUUID(mail.getUuid()).get(0).getTitle());
    }

    /**
     * A null uuid keeps the one the bean already has; the record is saved as changed, so the next
     * sync uploads it.
     */
    static StonePassBean password(String uuid, String title, String name, String pwd, String url) {
        StonePassBean bean = new StonePassBean(StonePassBean.TYPE_PASSWORD);
        if (uuid != null) {
            bean.setUuid(uuid);
        }
        bean.setTitle(title);
        bean.setUserName(name);
        bean.setPw_userPwd(pwd);
        bean.setPw_userUrl(url);
        bean.setIcon("head_stonete");
        bean.saveAndUpdateModify();
        return bean;
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given network type the active, connected one, as the sync's network check
        // reads it.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Pulls the list of the given tab down, and waits for the sync that it starts to end. */
    static void pullToRefresh(FragmengActivity main, Class<? extends CommonFragment> tab) throws Exception {
        // Cleared first so that the wait below sees this sync end, not a flag left true by an
        // earlier one.
        Config.isSync = false;
        fragment(main, tab).onRefresh();
        waitFor("the sync", new Callable<Boolean>() {
            public Boolean call() {
                return Config.isSync;
            }
        });
    }

    static CommonFragment fragment(FragmengActivity main, Class<? extends CommonFragment> tab) {
        // Each tab's fragment is registered under its class name as tag.
        return (CommonFragment) main.getSupportFragmentManager().findFragmentByTag(tab.getName());
    }

    /**
     * Waits until the list has at least one title, so a tab that never fills times out.
     */
    static List<String> titles(FragmengActivity main, Class<? extends CommonFragment> tab) throws Exception {
        final ListAdapter adapter = fragment(main, tab).mListView.getAdapter();
        final List<String> titles = new ArrayList<String>();
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                // Cleared on each try so that repeated polls do not add titles twice.
                titles.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Items of other types are left out.
                    if (adapter.getItem(i) instanceof FirstLetterBean) {
                        titles.add(((FirstLetterBean) adapter.getItem(i)).getTitle());
                    }
                }
                return !titles.isEmpty();
            }
        });
        return titles;
    }
}
