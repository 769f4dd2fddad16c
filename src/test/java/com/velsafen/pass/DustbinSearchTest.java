/*
 * Drives the dustbin and search screens from a freshly created account. Records are moved to the
 * dustbin through bin, which sleeps 5 ms before each move so that their modify times differ and
 * the newest-first order is fixed. reload reads a record back by id to check its recycle state
 * after each action. check taps a dustbin row the way a user's tap reaches the list, and search
 * types a term, fires the keyboard search action, then idles so that results and history are up to
 * date before the assertions. wifi gives the shadow ConnectivityManager a connected Wi-Fi network
 * and is package-visible so other tests can use it.
 */
package com.velsafen.pass;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.DustbinActivity;
import com.velsafen.pass.activity.EditTextActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.activity.SearchRecordActivity;
import com.velsafen.pass.bean.StonePassBean;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.velsafen.pass.RecordJobsTest.assertListed;
import static com.velsafen.pass.RecordJobsTest.assertShown;
import static com.velsafen.pass.RecordJobsTest.click;
import static com.velsafen.pass.RecordJobsTest.dialogButton;
import static com.velsafen.pass.RecordJobsTest.nextStarted;
import static com.velsafen.pass.RecordJobsTest.seedPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 11, jobs 6 and 7: the dustbin and the search. */
public class DustbinSearchTest extends AppTestBase {

    /** Job 6: the dustbin lists newest first; restore and delete act on exactly the rows checked. */
    @Test
    public void dustbinRestoresAndDeletesTheCheckedRows() throws Exception {
        // Returns the main screen shown after sign-up with this password.
        FragmengActivity main = createAccount("abc123");
        // "older" is moved to the dustbin before "newer", so "newer" should be listed above it.
        StonePassBean older = bin(seedPassword("older", "o", "pw-o", ""));
        StonePassBean newer = bin(seedPassword("newer", "n", "pw-n", ""));
        // A text record, moved to the dustbin third; the expected order below still shows it last.
        StonePassBean note = new StonePassBean(StonePassBean.TYPE_TEXT);
        note.setTitle("note");
        note.saveAndUpdateModify();
        bin(note);
        StonePassBean iconed = seedPassword("iconed", "i", "pw-i", "");
        // The icon name gets three bytes written under it, so the test can later check that a
        // permanent delete removes that file.
        iconed.setIcon(".img_dustbintest1.PNG");
        assertTrue(ClipActivity.setImgBytes(iconed.getIcon(), new byte[]{1, 2, 3}));
        bin(iconed);
        click(main, R.id.id_settings_dustion);
        final DustbinActivity bin = next(main, DustbinActivity.class);
        // Expected order: iconed, newer, older, note.
        assertShown(bin, R.id.id_dustbin_lv, "iconed", "newer", "older", "note");

        // title_right_tv enters the select mode that the restore button acts on.
        click(bin, R.id.title_right_tv);
        // Position 1 is "newer" in the order asserted above.
        check(bin, 1);
        click(bin, R.id.id_dustbin_bottom_restore);
        dialogButton(R.id.id_common_dialog_confirm);
        assertShown(bin, R.id.id_dustbin_lv, "iconed", "older", "note");
        // The restored record's recycle state goes back to normal.
        assertEquals(StonePassBean.RECYCLE_NORMAL, reload(newer).getRecycle());
        // A tap on a row out of the select modes checks nothing.
        check(bin, 1);
        // Marks the device as online on Wi-Fi before the delete mode is entered.
        wifi(bin);
        // title_right2_iv enters the other select mode, the one used for delete.
        click(bin, R.id.title_right2_iv);
        // After the restore, position 0 is "iconed".
        check(bin, 0);
        click(bin, R.id.id_dustbin_bottom_delect);
        dialogButton(R.id.id_common_dialog_confirm);
        assertShown(bin, R.id.id_dustbin_lv, "older", "note");
        // The deleted row stays in the store marked RECYCLE_DELETE, while the unchecked "older" is
        // still in the dustbin.
        assertEquals(StonePassBean.RECYCLE_DELETE, reload(iconed).getRecycle());
        assertEquals(StonePassBean.RECYCLE_DUSTBIN, reload(older).getRecycle());
        // The permanent delete also removed the icon file written at the start.
        assertFalse(bin.getFileStreamPath(iconed.getIcon()).exists());
        // The restored record shows up again in the main password list.
        assertListed(main, R.id.id_fragment_password_content, "newer");
    }

    /** Job 7: search by title across types, open a result; the history keeps the last ten terms, each once. */
    @Test
    public void searchFindsAndKeepsTenTerms() throws Exception {
        FragmengActivity main = createAccount("abc123");
        StonePassBean hub = seedPassword("github", "octo", "pw", "");
        StonePassBean text = new StonePassBean(StonePassBean.TYPE_TEXT);
        text.setTitle("gitlab notes");
        text.saveAndUpdateModify();
        seedPassword("mail", "me", "pw", "");
        StonePassBean undated = new StonePassBean(StonePassBean.TYPE_TEXT);
        undated.setTitle("gitea undated");
        // Saved with plain save() rather than saveAndUpdateModify, so the search must also find a
        // record that has no updated modify time.
        undated.save();
        click(main, R.id.title_right2_iv);
        SearchRecordActivity search = next(main, SearchRecordActivity.class);
        // "git" matches three titles across the password and text types; "mail" must not appear.
        search(search, "git");
        assertShown(search, R.id.searchRecord_listRecord, "github", "gitlab notes", "gitea undated");
        ListView results = (ListView) search.findViewById(R.id.searchRecord_listRecord);
        // Tapping row 0's menu view opens the password record, and the record's id travels under
        // the "position" extra.
        results.getAdapter().getView(0, null, results).findViewById(R.id.gc_item_menu).performClick();
        Intent open = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(ItemPassWordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(hub.getId().longValue(), open.getLongExtra("position", 0));
        // Row 1 is the text record, which opens the text editor instead.
        results.getAdapter().getView(1, null, results).findViewById(R.id.gc_item_menu).performClick();
        assertEquals(EditTextActivity.class.getName(), nextStarted(search));

        // These nine terms plus the earlier "git" make ten. "a9" makes eleven, so "git" must drop
        // out, and the repeated "a5" must not add a second copy. The ten expected terms are "gi"
        // and "a1" to "a9".
        List<String> terms = new ArrayList<String>(Arrays.asList("gi", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8"));
        for (String term : terms) {
            search(search, term);
        }
        search(search, "a9");
        search(search, "a5");
        terms.add("a9");
        // A fresh launch reads the stored history, which shows that it outlives the screen.
        List<String> kept = history(launch(SearchRecordActivity.class));
        assertEquals(10, kept.size());
        // A size of ten plus all ten distinct terms means each term is there once and "git" is
        // gone.
        assertTrue(kept + "", kept.containsAll(terms));
    }

    private static void search(SearchRecordActivity search, String term) {
        EditText box = (EditText) search.findViewById(R.id.searchRecord_editText);
        box.setText(term);
        // Fires the same editor-action handler as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the posted list and history updates run before the caller asserts.
        idle();
    }

    private static List<String> history(SearchRecordActivity search) {
        ListView list = (ListView) search.findViewById(R.id.searchRecord_historyList);
        List<String> kept = new ArrayList<String>();
        // Reads items through the adapter, so rows scrolled off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            kept.add((String) list.getAdapter().getItem(i));
        }
        return kept;
    }

    /** Moves a record to the dustbin as a confirmed delete does; each a moment after the last. */
    private static StonePassBean bin(StonePassBean bean) throws InterruptedException {
        // The 5 ms gap gives each record a later modify time than the one moved before it.
        Thread.sleep(5);
        // Marks the record deleted, saves it with a new modify time, then calls putRecycle.
        bean.setDelete();
        bean.saveAndUpdateModify();
        bean.putRecycle();
        return bean;
    }

    private static StonePassBean reload(StonePassBean bean) {
        return StonePassBean.findById(StonePassBean.class, bean.getId());
    }

    private static void check(DustbinActivity bin, int position) {
        ListView list = (ListView) bin.findViewById(R.id.id_dustbin_lv);
        // Passes a freshly built row view with its position and id to the list's item click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    static void wifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network that is marked as available.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
