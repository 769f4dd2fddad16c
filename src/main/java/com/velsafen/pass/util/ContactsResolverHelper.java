package com.velsafen.pass.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsResolverHelper {
    /** Joins several phones or emails in one field; callers split on it as a regex. */
    public static String addStr = "##";
    /** Keys of the maps that selectContactsList returns. */
    public static String display_name = "display_name";
    public static String phones = "phones";
    public static String emails = "emails";

    /**
     * The phone book's contacts (those matching selection, or all for null), each with its name
     * and its phones and emails joined by addStr ("" when none).
     */
    public static List<Map<String, Object>> selectContactsList(ContentResolver resolver, String selection) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // selection goes in with no arguments, so it must be a complete SQL condition.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, selection, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            // Index 0 is _ID and index 1 is DISPLAY_NAME, following the projection above.
            String id = cursor.getString(0);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(display_name, cursor.getString(1) == null ? "" : cursor.getString(1));
            // Each contact costs two more queries, one for phones and one for emails.
            map.put(phones, join(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id));
            map.put(emails, join(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, id));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    private static String join(ContentResolver resolver, Uri uri, String column, String idColumn, String id) {
        StringBuilder sb = new StringBuilder();
        // The id is passed as a bound parameter.
        Cursor cursor = resolver.query(uri, new String[]{column}, idColumn + "=?", new String[]{id}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The separator goes only between values: a and b give "a##b", one value gives
                // just itself.
                sb.append(sb.length() > 0 ? addStr : "").append(cursor.getString(0));
            }
            cursor.close();
        }
        return sb.toString();
    }
}
