/*
 * Static helpers for three kinds of user prompt: a short toast, a two-button confirm dialog built
 * with CustomDialogLJY.Builder, and the not-on-WiFi hint that ShowDialog.setHintDialog draws from
 * string resources. Callers supply the listeners, and the helpers only set the text and show the
 * prompt.
 */
package com.velsafen.pass.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.CustomDialogLJY;

public class DialogUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A confirm dialog with 确定 and 取消. */
    public static void showDialog(Activity act, String msg, DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener cancelListener) {
        // The dialog is built on the activity passed in, so that activity must still be alive. It
        // is shown at once and no handle is returned, so only the listeners can react to it.
        CustomDialogLJY.Builder builder = new CustomDialogLJY.Builder(act);
        builder.setTitle("温馨提示:");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.create(act, false, false).show();
    }

    /** The not-on-WiFi hint: "稍后同步" runs left, "立即同步" runs right. */
    public static void showNoWifiHint(Activity act, View.OnClickListener left, View.OnClickListener right) {
        // The 0 and false are passed to setHintDialog unchanged. The left and right listeners go
        // to the later-sync and now-sync buttons, in that order.
        ShowDialog.setHintDialog(act, act.getString(R.string.dialog_no_wifi), 0,
                act.getString(R.string.dialog_later_hint), act.getString(R.string.dialog_now_sync), false, left, right);
    }
}
