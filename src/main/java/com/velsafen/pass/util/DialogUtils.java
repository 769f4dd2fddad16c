/*
 * Shows the app's custom dialog in one of two forms: a one-button notice through
 * CustomDialogLJY.showMyDialog, or a two-button prompt built with its Builder.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.content.DialogInterface;

import com.velsafen.pass.customview.CustomDialogLJY;

public class DialogUtils {
    /** A notice with one confirm button. */
    public static void showDialog(Context context, String msg) {
        CustomDialogLJY.showMyDialog(msg, context, null);
    }

    /**
     * okText and cancelText label the positive and negative buttons, and each listener goes to its
     * own button.
     */
    public static void showDialog(Context context, String msg, String okText, String cancelText,
                                  DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        CustomDialogLJY.Builder builder = new CustomDialogLJY.Builder(context);
        builder.setTitle("温馨提示:");
        builder.setMessage(msg);
        builder.setPositiveButton(okText, okListener);
        builder.setNegativeButton(cancelText, cancelListener);
        builder.create(context, false, false).show();
    }
}
