/*
 * Robolectric tests drive the main screen and the password, text-note and contact records the way
 * a user would: they click views, send raw touch events and step the main looper, then check both
 * the views and the stored StonePassBean rows. Each test starts from a new account, enters or
 * seeds records, and follows the chain of started screens with next and nextStarted. List checks
 * go through assertListed, which pauses and resumes the main screen so it runs its resume work
 * again, and assertShown, which polls shownTitles because the lists fill in the background. The
 * static helpers are package-visible, so other tests in the package can call them.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.AddContactsActivity;
import com.velsafen.pass.activity.AddPassWordActivity;
import com.velsafen.pass.activity.AddTextActivity;
import com.velsafen.pass.activity.CartoonActivity;
import com.velsafen.pass.activity.DataSafeActivity;
import com.velsafen.pass.activity.DustbinActivity;
import com.velsafen.pass.activity.EditContactActivity;
import com.velsafen.pass.activity.EditPasswordActivity;
import com.velsafen.pass.activity.EditTextActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IconActivity;
import com.velsafen.pass.activity.ItemContactActivity;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.bean.FirstLetterBean;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.SlidingMenu;
import com.velsafen.pass.fragment.ContactsFragment;
import com.velsafen.pass.fragment.PassWordFragment;
import com.velsafen.pass.fragment.PicttureFragment;
import com.velsafen.pass.fragment.TextFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Issue 11: the main screen and the password, text and contact records, one test a job. */
public class RecordJobsTest extends AppTestBase {

    /** Job 1: the four tabs switch, the side menu opens from the title bar and its rows open their screens. */
    @Test
    public void mainScreenTabsAndSideMenu() throws Exception {
        FragmengActivity main = createAccount("abc123");
        // The two arrays are parallel: clicking tabs[i] must leave shown[i] as the single visible
        // fragment, and the walk ends on the passwords tab.
        int[] tabs = {R.id.bottom_main_text, R.id.bottom_main_contact, R.id.bottom_main_pic, R.id.bottom_main_pw};
        Class<?>[] shown = {TextFragment.class, ContactsFragment.class, PicttureFragment.class, PassWordFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            // shownFragment also fails here if more than one fragment is visible at once.
            assertEquals(shown[i], shownFragment(main).getClass());
        }
        // The left title image opens the sliding menu; the looper is then advanced 300 ms so its
        // scroll can finish, and the test takes a scroll offset of 0 as the open menu.
        click(main, R.id.title_left_iv);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, ((SlidingMenu) main.findViewById(R.id.id_menu)).getScrollX());
        // A tap near the foot of a row opens its screen as one near its top does.
        View row = main.findViewById(R.id.id_settings_data_safe);
        // The row must already be laid out; with a height of 0 the touches below would land at y
        // -2, above the row.
        assertTrue(row.getHeight() > 0);
        // Down and up go straight to the row at x 10, two pixels above its bottom edge, instead of
        // through performClick, so the row's own touch handling decides whether this counts as a
        // tap.
        touch(row, MotionEvent.ACTION_DOWN, row.getHeight() - 2);
        touch(row, MotionEvent.ACTION_UP, row.getHeight() - 2);
        // nextStarted passes over any tutorial screen started along the way.
        assertEquals(DataSafeActivity.class.getName(), nextStarted(main));
        click(main, R.id.id_settings_dustion);
        assertEquals(DustbinActivity.class.getName(), nextStarted(main));
    }

    /** Job 2: add a password; each required field refused with its message, the strength badge, a built-in icon. */
    @Test
    public void addPassword() throws Exception {
        FragmengActivity main = createAccount("abc123");
        // The add button on the passwords tab opens the add screen.
        click(main, R.id.id_fragment_password_btnAdd);
        AddPassWordActivity add = next(main, AddPassWordActivity.class);
        // The three arrays are parallel and follow the order in which the screen checks its
        // fields: each pass taps save with one more field still empty, expects that field's
        // message, then fills it in.
        String[] refused = {"名称不能为空", "账号不能为空", "密码不能为空"};
        int[] fields = {R.id.id_add_pw_input_name, R.id.id_add_pw_input_id, R.id.id_add_pw_input_password};
        String[] values = {"mail", "me@example.org", "abcdef"};
        for (int i = 0; i < fields.length; i++) {
            click(add, R.id.title_right_tv);
            assertEquals(refused[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // Six lowercase letters give the low badge; "abc123", letters mixed with digits, must
        // raise it to the middle badge.
        assertBadge(add, R.drawable.sec_low);
        ((EditText) add.findViewById(R.id.id_add_pw_input_password)).setText("abc123");
        assertBadge(add, R.drawable.sec_center);
        // Tapping the badge itself fills the password field with a generated 12-character password
        // that must rate high.
        click(add, R.id.id_add_pw_StrongePw);
        String strong = ((EditText) add.findViewById(R.id.id_add_pw_input_password)).getText().toString();
        assertEquals(12, strong.length());
        assertBadge(add, R.drawable.sec_high);
        click(add, R.id.id_select_icon);
        IconActivity icons = next(add, IconActivity.class);
        GridView grid = (GridView) icons.findViewById(R.id.photo_more_wall);
        // The adapter builds the fifth cell (index 4), which is clicked directly; the icon saved
        // below must therefore be head_stonete5.
        grid.getAdapter().getView(4, null, grid).performClick();
        // The icon screen's result is handed back to the add screen as onActivityResult would
        // receive it.
        returnResult(add, icons);
        click(add, R.id.title_right_tv);
        // With every required field filled, the second save finishes the add screen.
        assertTrue(add.isFinishing());
        StonePassBean saved = StonePassBean.listAll(StonePassBean.class).get(0);
        // The getters called with false give the stored form, which must differ from what was
        // typed, while the plain getter gives the typed password back.
        assertNotEquals("mail", saved.getTitle(false));
        assertNotEquals(strong, saved.getPw_userPwd(false));
        assertEquals(strong, saved.getPw_userPwd());
        assertEquals("head_stonete5", saved.getIcon());
        // The new record must appear on the passwords tab once the main screen resumes.
        assertListed(main, R.id.id_fragment_password_content, "mail");
    }

    /** Job 3: view, edit (the URL kept), pin and delete a password; a cancelled delete leaves it as it was. */
    @Test
    public void viewEditPinDeletePassword() throws Exception {
        FragmengActivity main = createAccount("abc123");
        // Two records seeded through saveAndUpdateModify list in the order saved: alpha, then
        // zeta.
        StonePassBean alpha = seedPassword("alpha", "al", "pw-alpha", "https://alpha.example.org");
        StonePassBean zeta = seedPassword("zeta", "ze", "pw-zeta", "https://zeta.example.org");
        assertListed(main, R.id.id_fragment_password_content, "alpha", "zeta");
        // The row is found by the record's id, not by its position, so a change in list order does
        // not break this.
        ItemPassWordActivity item = openRow(main, R.id.id_fragment_password_content, zeta.getId(), ItemPassWordActivity.class);
        assertEquals("pw-zeta", ((TextView) item.findViewById(R.id.id_look_pw_password)).getText().toString());
        assertEquals("https://zeta.example.org", ((TextView) item.findViewById(R.id.id_look_pw_url)).getText().toString());
        click(item, R.id.title_right_iv);
        EditPasswordActivity edit = next(item, EditPasswordActivity.class);
        // The edit screen must be prefilled with the stored URL, or the save below would lose it.
        assertEquals("https://zeta.example.org", ((EditText) edit.findViewById(R.id.id_add_pw_input_url)).getText().toString());
        ((EditText) edit.findViewById(R.id.id_add_pw_input_password)).setText("pw-zeta-2");
        // Marking the entry before saving moves it ahead: the list below goes from alpha, zeta to
        // zeta, alpha.
        click(edit, R.id.id_edit_collect);
        click(edit, R.id.title_right_tv);
        zeta = StonePassBean.findById(StonePassBean.class, zeta.getId());
        assertEquals("pw-zeta-2", zeta.getPw_userPwd());
        // Only the password field changed, so the URL must come through the save unchanged.
        assertEquals("https://zeta.example.org", zeta.getPw_userUrl());
        assertListed(main, R.id.id_fragment_password_content, "zeta", "alpha");

        // The edit screen reads the record id from the "position" extra.
        edit = launch(new Intent(main, EditPasswordActivity.class).putExtra("position", alpha.getId()));
        // The timestamp is read before any delete attempt so the cancel path can be shown to leave
        // it untouched.
        String stamp = StonePassBean.findById(StonePassBean.class, alpha.getId()).getTimestamp();
        click(edit, R.id.id_look_delect);
        // Cancelling the dialog must leave the record exactly as it was: normal recycle state,
        // same timestamp, empty delete time.
        dialogButton(R.id.id_common_dialog_cancel);
        alpha = StonePassBean.findById(StonePassBean.class, alpha.getId());
        assertEquals(StonePassBean.RECYCLE_NORMAL, alpha.getRecycle());
        assertEquals(stamp, alpha.getTimestamp());
        assertEquals("", alpha.getDeleteTimestamp());
        click(edit, R.id.id_look_delect);
        // Confirming moves the record to the dustbin and stamps a delete time instead of removing
        // the row.
        dialogButton(R.id.id_common_dialog_confirm);
        alpha = StonePassBean.findById(StonePassBean.class, alpha.getId());
        assertEquals(StonePassBean.RECYCLE_DUSTBIN, alpha.getRecycle());
        assertNotEquals("", alpha.getDeleteTimestamp());
        // After the delete the main screen is started again, showing the passwords tab, with only
        // zeta listed.
        FragmengActivity back = next(edit, FragmengActivity.class);
        assertEquals(PassWordFragment.class, shownFragment(back).getClass());
        assertListed(back, R.id.id_fragment_password_content, "zeta");
    }

    /** Job 4: add a text note from the texts tab, open it from the list, edit, pin and delete it. */
    @Test
    public void addEditPinDeleteTextNote() throws Exception {
        FragmengActivity main = createAccount("abc123");
        // The texts tab is selected first so that its add button is the one on screen.
        click(main, R.id.bottom_main_text);
        click(main, R.id.id_fragment_text_btnAdd);
        // Adding goes through a menu screen whose "new" entry opens the note editor.
        AddContactMenuActivity menu = next(main, AddContactMenuActivity.class);
        click(menu, R.id.addContactMenu_new);
        AddTextActivity add = next(menu, AddTextActivity.class);
        click(add, R.id.title_right_tv);
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.id_add_text_input_title)).setText("note one");
        ((EditText) add.findViewById(R.id.id_add_text_input_content)).setText("first words");
        click(add, R.id.title_right_tv);
        // The note just saved is the only record, so index 0 is that note.
        StonePassBean one = StonePassBean.listAll(StonePassBean.class).get(0);
        assertEquals("first words", one.getContent());
        // A second note is seeded through saveAndUpdateModify; as the newer of the two it lists
        // first.
        StonePassBean two = new StonePassBean(StonePassBean.TYPE_TEXT);
        two.setTitle("note two");
        two.saveAndUpdateModify();
        assertListed(main, R.id.act_password_xlistView, "note two", "note one");
        // Saved with plain save rather than saveAndUpdateModify, this note must list after both
        // dated notes; it is deleted again so the later lists hold only the two notes.
        StonePassBean undated = new StonePassBean(StonePassBean.TYPE_TEXT);
        undated.setTitle("note undated");
        undated.save();
        assertListed(main, R.id.act_password_xlistView, "note two", "note one", "note undated");
        undated.delete();
        EditTextActivity edit = openRow(main, R.id.act_password_xlistView, one.getId(), EditTextActivity.class);
        EditText content = (EditText) edit.findViewById(R.id.id_add_text_input_content);
        assertEquals("first words", content.getText().toString());
        content.setText("other words");
        // Pinning note one on save lifts it above the newer note two.
        click(edit, R.id.id_text_stick);
        click(edit, R.id.title_right_tv);
        assertEquals("other words", StonePassBean.findById(StonePassBean.class, one.getId()).getContent());
        assertListed(main, R.id.act_password_xlistView, "note one", "note two");
        edit = openRow(main, R.id.act_password_xlistView, two.getId(), EditTextActivity.class);
        click(edit, R.id.id_text_look_delect);
        dialogButton(R.id.id_common_dialog_confirm);
        assertEquals(StonePassBean.RECYCLE_DUSTBIN, StonePassBean.findById(StonePassBean.class, two.getId()).getRecycle());
        FragmengActivity back = next(edit, FragmengActivity.class);
        assertEquals(TextFragment.class, shownFragment(back).getClass());
        // assertShown is used here, not assertListed, because this main screen has just been
        // started and needs no resume.
        assertShown(back, R.id.act_password_xlistView, "note one");
    }

    /** Job 5: a contact with phones and e-mails kept in the order entered; a phone dials; edit and delete. */
    @Test
    public void addViewEditDeleteContact() throws Exception {
        FragmengActivity main = createAccount("abc123");
        click(main, R.id.bottom_main_contact);
        click(main, R.id.id_fragment_contacts_btnAdd);
        AddContactMenuActivity menu = next(main, AddContactMenuActivity.class);
        click(menu, R.id.addContactMenu_new);
        AddContactsActivity add = next(menu, AddContactsActivity.class);
        // An empty form is refused first for the name, then, once a name is typed, for the phone.
        click(add, R.id.title_right_tv);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.id_contact_input_name)).setText("Lei");
        click(add, R.id.title_right_tv);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        // Four phones and two e-mails test that the added rows keep the order in which they were
        // typed.
        String[] phones = {"13800000001", "13800000002", "13800000003", "13800000004"};
        fillRows((ViewGroup) add.findViewById(R.id.id_contact_linearLayout_phone), phones);
        fillRows((ViewGroup) add.findViewById(R.id.id_contact_linearLayout_email), "a@example.org", "b@example.org");
        click(add, R.id.title_right_tv);
        StonePassBean bean = StonePassBean.listAll(StonePassBean.class).get(0);
        assertEquals("13800000001##13800000002##13800000003##13800000004##", bean.getContact_phone());
        assertEquals("a@example.org##b@example.org##", bean.getContact_email());
        assertListed(main, R.id.id_fragment_contacts_xlistView, "Lei");
        ItemContactActivity item = openRow(main, R.id.id_fragment_contacts_xlistView, bean.getId(), ItemContactActivity.class);
        ViewGroup shown = (ViewGroup) item.findViewById(R.id.id_look_contact_linearLayout_phone);
        // The view screen builds one row per stored phone, in stored order.
        assertEquals(phones.length, shown.getChildCount());
        Button first = (Button) shown.getChildAt(0).findViewById(R.id.contactShowItem_info);
        assertEquals(phones[0], first.getText().toString());
        // Tapping a phone starts the dialer with a tel: URI, e.g. "tel:13800000001", without
        // placing the call.
        first.performClick();
        Intent dial = Shadows.shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phones[0], dial.getDataString());
        click(item, R.id.title_right_iv);
        EditContactActivity edit = next(item, EditContactActivity.class);
        ((EditText) edit.findViewById(R.id.id_contact_input_memo)).setText("friend");
        click(edit, R.id.title_right_tv);
        bean = StonePassBean.findById(StonePassBean.class, bean.getId());
        assertEquals("friend", bean.getMemo());
        // Editing only the memo must leave the phone string as it was.
        assertEquals("13800000001##13800000002##13800000003##13800000004##", bean.getContact_phone());
        // As with passwords, the edit screen is launched straight from the record id in the
        // "position" extra.
        edit = launch(new Intent(main, EditContactActivity.class).putExtra("position", bean.getId()));
        click(edit, R.id.id_contact_delect);
        dialogButton(R.id.id_common_dialog_confirm);
        assertEquals(StonePassBean.RECYCLE_DUSTBIN, StonePassBean.findById(StonePassBean.class, bean.getId()).getRecycle());
        // The delete returns to a newly started main screen that shows the contacts tab.
        assertEquals(ContactsFragment.class, shownFragment(next(edit, FragmengActivity.class)).getClass());
    }

    /** Job 8: a row swiped shows that row's password; a pull on the list syncs and shows what came down. */
    @Test
    public void swipeMenuAndPullToRefresh() throws Exception {
        FragmengActivity main = createAccount("abc123");
        StonePassBean alpha = seedPassword("alpha", "a", "pw-alpha", "");
        seedPassword("beta", "b", "pw-beta", "");
        seedPassword("gamma", "g", "pw-gamma", "");
        // The three passwords list alphabetically here because each was seeded later than the one
        // before.
        assertListed(main, R.id.id_fragment_password_content, "alpha", "beta", "gamma");
        ListView list = (ListView) main.findViewById(R.id.id_fragment_password_content);
        // DustbinSearchTest's helper is called on the main screen before the first pull, whose
        // sync must then end well.
        DustbinSearchTest.wifi(main);
        // pull itself checks that the header switched to its syncing hint.
        pull(list);
        final TextView synced = (TextView) list.findViewById(R.id.xlistview_header_time);
        // The header's time line is watched rather than the list, because its text changes only
        // when a sync ends.
        waitFor("the first sync to end well", new Callable<Boolean>() {
            public Boolean call() {
                return synced.getText().toString().startsWith("上次同步");
            }
        });
        // alpha is removed from the local store only; the list loses it on resume, and the second
        // pull must bring it back from the sync.
        alpha.delete();
        assertListed(main, R.id.id_fragment_password_content, "beta", "gamma");
        pull(list);
        assertShown(main, R.id.id_fragment_password_content, "alpha", "beta", "gamma");

        // The loop keeps the last visible child whose title is beta; row stays null if no visible
        // child has that title.
        ViewGroup row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.id_common_lv_item_title);
            row = title != null && "beta".equals(title.getText().toString()) ? (ViewGroup) list.getChildAt(i) : row;
        }
        // The swipe runs from near the right edge to near the left at the row's vertical middle,
        // so the list hands it to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, list.getWidth() - 10, y, 10, y);
        // A swiped row slides its first child left and shows its second, whose first view holds
        // that record's password.
        assertTrue(row.getChildAt(0).getTranslationX() < 0);
        assertEquals("pw-beta", ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    /**
     * Returns the one fragment that is added and not hidden, or null if there is none; a second
     * visible fragment fails the assert.
     */
    static Fragment shownFragment(FragmengActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Sends one event at x 10 with the down and event times both set to now and no meta state; the
     * event is recycled once dispatched.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The class name of the next screen started, tutorials passed over. */
    static String nextStarted(Activity from) {
        // Each call takes intents off the screen's started queue, so an intent read here cannot be
        // read again; the loop drops tutorial intents and returns null once the queue is empty.
        Intent intent;
        do {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        } while (intent != null && CartoonActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent == null ? null : intent.getComponent().getClassName();
    }
    /**
     * Seeds a password record with a fixed icon, saved through saveAndUpdateModify so it takes its
     * place in the list by time; an empty URL is accepted.
     */
    static StonePassBean seedPassword(String title, String user, String pw, String url) {
        StonePassBean bean = new StonePassBean(StonePassBean.TYPE_PASSWORD);
        bean.setTitle(title);
        bean.setUserName(user);
        bean.setPw_userPwd(pw);
        bean.setPw_userUrl(url);
        bean.setIcon("head_stonete");
        bean.saveAndUpdateModify();
        return bean;
    }

    /** The main screen comes back to the front; the list then shows these titles, in this order. */
    static void assertListed(FragmengActivity main, final int listId, String... expected) throws Exception {
        // Pausing and resuming through Instrumentation runs the screen's own onPause and onResume,
        // so the list reloads without a new activity.
        Instrumentation inst = new Instrumentation();
        inst.callActivityOnPause(main);
        inst.callActivityOnResume(main);
        assertShown(main, listId, expected);
    }

    /** Waits a while for a list, which loads in the background, to show these titles. */
    static void assertShown(Activity a, int listId, String... expected) throws Exception {
        // Polls every 20 ms for up to 15 seconds; the final assert then reports the difference if
        // the titles never matched.
        long end = System.currentTimeMillis() + 15000;
        while (!shownTitles(a, listId).equals(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(expected), shownTitles(a, listId));
    }

    /**
     * The looper is run first so posted list updates are applied before the adapter is read.
     */
    static List<String> shownTitles(Activity a, int listId) throws Exception {
        idle();
        ListView list = (ListView) a.findViewById(listId);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only FirstLetterBean items are counted; adapter items of any other type are skipped.
            if (list.getAdapter().getItem(i) instanceof FirstLetterBean) {
                titles.add(((FirstLetterBean) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /**
     * Finds the row whose adapter item id equals the record id and clicks it with a null view,
     * then expects the given screen to start; a missing id fails with the id in the message.
     */
    static <T extends Activity> T openRow(Activity a, int listId, long id, Class<T> expected) {
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(null, i, id);
                return next(a, expected);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** A tap; the looper then runs, as ButterKnife lets one click through a frame. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks a button on the dialog shown most recently, then runs the looper so its handler
     * completes.
     */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Passes the callee's own starting intent, its result code and its result data back to the
     * caller.
     */
    static void returnResult(Activity caller, Activity callee) {
        Shadows.shadowOf(caller).receiveResult(callee.getIntent(), Shadows.shadowOf(callee).getResultCode(),
                Shadows.shadowOf(callee).getResultIntent());
        idle();
    }

    /**
     * Compares pixels with sameAs against the decoded resource, so the check does not depend on
     * which drawable instance the view holds.
     */
    private static void assertBadge(Activity a, int drawable) {
        ImageView badge = (ImageView) a.findViewById(R.id.id_add_pw_StrongePw);
        Bitmap shown = ((BitmapDrawable) badge.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), drawable)));
    }
    /** Types into the add-cut rows of a contact, each toggle adding the next row. */
    private static void fillRows(ViewGroup rows, String... values) {
        // The last child is the empty row; checking its toggle adds a new row below, e.g. four
        // phones need three toggles and end with four rows.
        for (int i = 0; i < values.length; i++) {
            View row = rows.getChildAt(rows.getChildCount() - 1);
            ((EditText) row.findViewById(R.id.addcut_et)).setText(values[i]);
            // The last value gets no toggle, so no empty row is left over and the row count equals
            // the number of values.
            if (i < values.length - 1) {
                ((ToggleButton) row.findViewById(R.id.addcut_tb)).setChecked(true);
            }
        }
        assertEquals(values.length, rows.getChildCount());
    }
    /**
     * Sends down, a move a tenth of the way, a move to the end, and up, spaced 50 ms apart, then
     * runs the looper.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // For the pull from y 5 to height 5 short of the bottom, the first move lands at 5
            // plus a tenth of height minus 10.
            float f = i == 0 ? 0 : i == 1 ? 0.1f : 1;
            MotionEvent e = MotionEvent.obtain(now, now + i * 50, actions[i], x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Pulls the list down from its top: the list starts a sync. */
    private static void pull(ListView list) {
        // Starts 5 px below the list top at x 50 and drags almost its full height; the header hint
        // must show the syncing text at once.
        drag(list, 50, 5, 50, list.getHeight() - 5);
        assertEquals("正在同步数据...", ((TextView) list.findViewById(R.id.xlistview_header_hint)).getText().toString());
    }
}
