/*
 * Reads the SMS inbox through the content provider into FirstLetterBean entries, one per message.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velsafen.pass.bean.FirstLetterBean;

import java.util.ArrayList;
import java.util.List;

public class SmsUtil {
    /** The inbox, newest first: sender in phones, text in content. */
    public static List<FirstLetterBean> getSmsInfo(Context context) {
        List<FirstLetterBean> list = new ArrayList<FirstLetterBean>();
        // Only the address and body columns are requested, so they are indexes 0 and 1 below. A
        // null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address", "body"}, null, null, "date desc");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            FirstLetterBean bean = new FirstLetterBean();
            // Null columns become empty strings, so callers never get null phones or content.
            bean.setPhones(cursor.getString(0) == null ? "" : cursor.getString(0));
            bean.setContent(cursor.getString(1) == null ? "" : cursor.getString(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
