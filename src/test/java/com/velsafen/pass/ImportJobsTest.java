/*
 * Tests importing device contacts and inbox SMS into records. Rows is a small ContentProvider
 * registered under the contacts authority or "sms". It groups rows by URI path and answers a query
 * with only the projected columns, optionally filtered by one "column=?" selection. openImport
 * goes from a main-screen tab to its add button, then to the menu's import entry and the import
 * screen. waitForRows polls until the adapter holds the expected count, then settle lets layout
 * run, and tapRow scrolls a row into view before it clicks that row's child view. finishImport
 * confirms and waits for the screen to finish, and records lists stored beans of one type as
 * "title|..." strings for comparison.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velsafen.pass.activity.AddContactMenuActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.ImportContactsActivity;
import com.velsafen.pass.activity.ImportTextSMSActivity;
import com.velsafen.pass.bean.StonePassBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImportJobsTest extends AppTestBase {

    /** A device content provider: rows per path, filtered by a "column=?" selection. */
    public static class Rows extends ContentProvider {
        /**
         * Keyed by the path without its leading slash, for example "data/phones".
         */
        final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

        /**
         * Arguments alternate column name and value; with an odd count the last name has no value
         * and the loop throws.
         */
        void add(String path, String... columnsAndValues) {
            Map<String, String> row = new HashMap<String, String>();
            // For example, add("inbox", "address", "10086", "body", "Your code is 1234") stores
            // the row {address=10086, body=Your code is 1234}.
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                row.put(columnsAndValues[i], columnsAndValues[i + 1]);
            }
            if (!tables.containsKey(path)) {
                tables.put(path, new ArrayList<Map<String, String>>());
            }
            tables.get(path).add(row);
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // substring(1) drops the leading "/", so a path of /inbox looks up "inbox". A path
            // with no rows gives an empty cursor.
            List<Map<String, String>> rows = tables.get(uri.getPath().substring(1));
            for (Map<String, String> row : rows == null ? new ArrayList<Map<String, String>>() : rows) {
                // Only the first argument is used. "contact_id=?" becomes the key "contact_id", so
                // args {"0"} return the rows of contact 0. A null selection returns every row.
                if (selection == null || args[0].equals(row.get(selection.replace("=?", "")))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns that a row lacks come back as null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /**
         * The write methods change nothing; these tests only read from the provider.
         */
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static <T extends Activity> T openImport(FragmengActivity main, int tab, int addButton, Class<T> expected) {
        // Switches tab first and idles, so the add button clicked next is the one on that tab.
        main.findViewById(tab).performClick();
        idle();
        main.findViewById(addButton).performClick();
        AddContactMenuActivity menu = next(main, AddContactMenuActivity.class);
        menu.findViewById(R.id.addContactMenu_import).performClick();
        return next(menu, expected);
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        // Once the count is reached, settle gives the list time to lay out its children.
        settle();
    }

    /** Lets the screen lay out its views again, a frame later. */
    private static void settle() {
        // idleFor advances the main looper's clock by 50 ms and runs whatever falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tapRow(ListView list, int position) {
        // Scrolling first makes sure the row has a child view; that child's index is its position
        // minus the first visible one.
        list.setSelection(position);
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The position also serves as the id argument.
        list.performItemClick(row, position, position);
    }

    private static boolean checked(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it reads the adapter's checked state, not a
        // stale child.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.checkBox_item)).isChecked();
    }

    private static void finishImport(final Activity screen) throws Exception {
        screen.findViewById(R.id.title_right_tv).performClick();
        // The screen finishing marks the end of the import; waitFor keeps polling until it does.
        waitFor("the import", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static List<String> records(int type) {
        List<String> found = new ArrayList<String>();
        for (StonePassBean bean : StonePassBean.listAll(StonePassBean.class)) {
            if (bean.getType() == type) {
                // Type 4 gives "title|phone|email" and any other type "title|content"; for
                // example, contact "123" with no email gives "123|10086|".
                found.add(bean.getTitle() + "|" + (type == 4 ? bean.getContact_phone() + "|" + bean.getContact_email() : bean.getContent()));
            }
        }
        return found;
    }

    @Test
    public void chosenDeviceContactsBecomeContactRecordsSortedByPinyinInitial() throws Exception {
        Rows contacts = Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        // Twelve names mixing Chinese, Latin and digit-only names.
        String[] names = {"张三", "Alice", "123", "李四", "Bob1", "Bob2", "Bob3", "Bob4", "Bob5", "Bob6", "Bob7", "Bob8"};
        for (int i = 0; i < names.length; i++) {
            // The _id is the array index, so "张三" is contact 0 and "123" is contact 2.
            contacts.add("contacts", "_id", "" + i, "display_name", names[i]);
        }
        contacts.add("data/phones", "contact_id", "0", "data1", "13800000001");
        contacts.add("data/phones", "contact_id", "0", "data1", "13800000002");
        contacts.add("data/emails", "contact_id", "0", "data1", "zs@example.com");
        contacts.add("data/phones", "contact_id", "2", "data1", "10086");
        FragmengActivity main = createAccount("abc123");

        ImportContactsActivity screen = openImport(main, R.id.bottom_main_contact, R.id.id_fragment_contacts_btnAdd, ImportContactsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.importContact_listView);
        waitForRows(list, names.length);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = (TextView) row.findViewById(R.id.textView_item_firstletter);
            // The letter header is shown only on the first row of each group, so only those
            // entries get a "letter:" prefix.
            shown.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" : "")
                    + ((TextView) row.findViewById(R.id.textView_item_username)).getText());
        }
        // Latin groups A and B first, then the Chinese names under L and Z, and the digit-only
        // name last under the "其他" header.
        assertEquals(Arrays.asList("A:Alice", "B:Bob1", "Bob2", "Bob3", "Bob4", "Bob5", "Bob6", "Bob7", "Bob8",
                "L:李四", "Z:张三", "其他:123"), shown);
        // Position 10 is "张三", contact 0, whose row shows its first phone number.
        assertEquals("13800000001", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.textView_item_phones)).getText().toString());

        View index = screen.findViewById(R.id.importContact_letterListView);
        // The vertical middle of the 26th of 27 equal bands on the index bar; touching it should
        // scroll to the Z group at position 10.
        float zY = index.getHeight() * 25.5f / 27;
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, zY, 0));
        settle();
        assertTrue(list.getFirstVisiblePosition() <= 10 && 10 <= list.getLastVisiblePosition());

        screen.findViewById(R.id.importContact_getAll).performClick();
        // getAll checks both the first row (0) and the last (11), and getNone clears both.
        assertTrue(checked(list, 0) && checked(list, 11));
        screen.findViewById(R.id.importContact_getNone).performClick();
        assertTrue(!checked(list, 0) && !checked(list, 11));
        // Rows 10 and 11 are "张三" and "123".
        tapRow(list, 10);
        tapRow(list, 11);
        finishImport(screen);

        // Contact 0's two numbers are joined with "##", and "123" has no email, so nothing follows
        // its last bar.
        assertEquals(Arrays.asList("张三|13800000001##13800000002|zs@example.com", "123|10086|"), records(4));
    }

    @Test
    public void chosenInboxMessagesBecomeTextNotesTitledBySender() throws Exception {
        // Registers the provider under the "sms" authority, so that the inbox query reaches the
        // "inbox" rows.
        Rows sms = Robolectric.setupContentProvider(Rows.class, "sms");
        sms.add("inbox", "address", "10086", "body", "Your code is 1234");
        sms.add("inbox", "address", "+8613800000001", "body", "See you at 8");
        sms.add("inbox", "address", "95555", "body", "Balance: 100");
        FragmengActivity main = createAccount("abc123");

        ImportTextSMSActivity screen = openImport(main, R.id.bottom_main_text, R.id.id_fragment_text_btnAdd, ImportTextSMSActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.importContact_listView);
        waitForRows(list, 3);
        // Rows keep the provider's order, so position 1 shows the second message's body.
        assertEquals("See you at 8", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sms_item_content)).getText().toString());
        // Picks the first and third messages, skipping the middle one.
        tapRow(list, 0);
        tapRow(list, 2);
        finishImport(screen);

        // Each chosen message becomes a type 2 record, titled by the sender's address, with its
        // body as content.
        assertEquals(Arrays.asList("10086|Your code is 1234", "95555|Balance: 100"), records(2));
    }
}
