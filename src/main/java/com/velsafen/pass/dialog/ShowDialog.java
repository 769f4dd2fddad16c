/*
 * Static helpers for the app's dialogs; most of them inflate a layout, wrap it in a CustomDialog
 * through its Builder, attach click handlers and show the dialog at once. The handlers either run
 * a caller-supplied listener or start work, then dismiss. The SMS dialog requests a code and
 * starts a key change for the current user, the temporary-key hint stores a preference, and the
 * no-network and no-Wi-Fi dialogs finish the activity. setHintDialog is the general confirm dialog
 * that noWifiAndRetryLater builds on.
 */
package com.velsafen.pass.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.KeysManageActivity;
import com.velsafen.pass.asynctask.GetCreateTmpKeySmsAsyncTask;
import com.velsafen.pass.asynctask.ModifyKeyAsyncTask;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.dissociation.TimeCount;
import com.velsafen.pass.util.SharePrefUtil;

public class ShowDialog {

    /**
     * Shows the notice layout with cancel and confirm buttons. Confirm runs the listener and then
     * dismisses, so the listener must be non-null; cancel only dismisses.
     */
    public static void setNoticeDialog(final Activity act,
                                       final View.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(
                R.layout.id_dialog_notice, null);
        Button fieldCancel = (Button) view
                .findViewById(R.id.id_dialog_notice_cancel);
        Button fieldConfirm = (Button) view
                .findViewById(R.id.id_dialog_notice_confirm);
        builder.setView(view);
        builder.setScale(0.38);
        // Built after setView so the inflated notice layout becomes the dialog's content; the
        // buttons found earlier belong to that layout.
        final CustomDialog dialog = builder.create();
        fieldCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        fieldConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示短信验证码dialog
     */
    public static void setVerifySmsDialog(final IActivity act,
                                          final View.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(
                R.layout.id_dialog_verify_sms, null);
        Button fieldCancel = (Button) view
                .findViewById(R.id.id_dialog_notice_cancel);
        Button fieldConfirm = (Button) view
                .findViewById(R.id.id_dialog_notice_confirm);
        final EditText code = (EditText) view
                .findViewById(R.id.id_dialog_verify_sms_code);
        final Button getCode = (Button) view
                .findViewById(R.id.id_dialog_verify_sms_button);
        final TextView hint = (TextView) view
                .findViewById(R.id.id_dialog_verify_sms_hint);
        builder.setView(view);
        builder.setScale(0.38);
        final CustomDialog dialog = builder.create();
        fieldCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap makes a new TimeCount tied to the get-code button, with 60000 and 1000
                // as its two durations. It also starts a new task that requests the code and
                // receives the hint view.
                TimeCount time = new TimeCount(getCode, 60000L,
                        1000L);
                new GetCreateTmpKeySmsAsyncTask(act, time, hint).execute();
            }
        });
        fieldConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The optional listener runs first; the key change is then started and the dialog
                // dismissed without waiting for the task's result.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Needs a current user with a main key. Only the long key is newly generated; the
                // short key and the getIsGrid9Pwd flag are carried over from the existing key.
                User user = User.getCurUser();
                ConnKey connKey = user.getMainKey();
                String longKey = User.generateLongKey();
                String shortKey = connKey.getShortKey();
                boolean is9Pwd = connKey.getIsGrid9Pwd();
                // The code is passed as typed, with no check here, so an empty field reaches
                // ModifyKeyAsyncTask as an empty string.
                String smsCode = code.getText().toString();
                new ModifyKeyAsyncTask(act, shortKey, longKey, is9Pwd,
                        smsCode).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * General hint dialog taking a message and its colour, optional labels for the left (cancel)
     * and right (confirm) buttons, and a one-button mode. Each listener is optional and runs
     * before dismiss.
     */
    public static void setHintDialog(Activity act, String msg, int msgColor,
                                     String left, String right, boolean oneBtn,
                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(
                R.layout.id_common_lowdialog, null);
        TextView des = (TextView) view
                .findViewById(R.id.id_common_lowdialog_msg);
        Button fieldCancel = (Button) view
                .findViewById(R.id.id_common_dialog_cancel);
        Button fieldConfirm = (Button) view
                .findViewById(R.id.id_common_dialog_confirm);
        // One-button mode removes the cancel button and swaps the confirm background, so only the
        // right listener can be triggered.
        if (oneBtn) {
            fieldCancel.setVisibility(View.GONE);
            fieldConfirm
                    .setBackgroundResource(R.drawable.id_dialog_button_back_select);
        }
        // Zero means keep the layout's colour; since 0 is also a valid colour int (fully
        // transparent), transparent text cannot be requested.
        if (msgColor != 0) {
            des.setTextColor(msgColor);
        }
        // Null or empty labels keep the layout's text; noWifiAndRetryLater passes empty strings
        // for both, so both default labels stay.
        if (!TextUtils.isEmpty(left)) {
            fieldCancel.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            fieldConfirm.setText(right);
        }
        builder.setScale(0.23);
        des.setText(msg);
        builder.setView(view);
        final CustomDialog dialog = builder.create();
        fieldCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        fieldConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the temporary-key hint and returns the dialog so the caller can dismiss it. Toggling
     * the checkbox stores its state under TMP_HINT_FLAG at once, not when the button is pressed.
     */
    public static CustomDialog showTmpHint(final Activity act) {
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(
                R.layout.id_dialog_password_tmp_hint, null);
        CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.id_dialog_pw_tmp_checkBox);
        Button button = (Button) view
                .findViewById(R.id.id_dialog_pw_tmp_button);
        builder.setScale(0.23);
        builder.setView(view);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharePrefUtil.setBoolean(act, "TMP_HINT_FLAG", isChecked);
            }

        });
        final CustomDialog dialog = builder.create();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && act != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        return dialog;
    }



    /**
     * Reuses the sync-data layout as a failure notice: the save area is hidden, the back button is
     * shown, and the title is set to 同步失败 (sync failed).
     */
    public static void showNONetConnect(final Activity act){
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        View view = act.getLayoutInflater().inflate(
                R.layout.id_dialog_sync_data, null);
        LinearLayout saveLL = (LinearLayout) view
                .findViewById(R.id.id_dialog_text_sync_data_dialog_layout);
        TextView des = (TextView) view
                .findViewById(R.id.id_dialog_text_sync_data_hint);
        TextView smallTitle = (TextView) view
                .findViewById(R.id.id_dialog_text_sync_title);
        Button backButton = (Button) view
                .findViewById(R.id.id_dialog_text_sync_data_dialog_button);
        TextView text_change_pw=(TextView)view.findViewById(R.id.id_change_passwerd_text);
        saveLL.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        smallTitle.setText("同步失败");
        // Only the label differs by activity: KeysManageActivity gets 刷新密钥 (refresh key) and any
        // other activity gets 修改密码 (change password). Both branches set the same no-network
        // message.
        if(act instanceof KeysManageActivity){
            text_change_pw.setText("刷新密钥");
            des.setText("当前无网络连接，请连接网络后再试");
        }else{
            text_change_pw.setText("修改密码");
            des.setText("当前无网络连接，请连接网络后再试");
        }

        builder.setScale(0.38);
        builder.setView(view);

        final CustomDialog dialog = builder.create();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before finish() so the dialog's window is removed while its activity
                // still exists.
                dialog.dismiss();
                act.finish();
            }
        });

        dialog.show();
    }



    /**
     * Shows a one-button red hint that no Wi-Fi was detected. Tapping confirm finishes the
     * activity, after which setHintDialog dismisses the dialog.
     */
    public static void noWifiAndRetryLater(final Activity act){
        View.OnClickListener rightListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                act.finish();
            }};
            String hintMsg = "当前未检测到Wi-Fi网络";

            setHintDialog(act, hintMsg,act.getResources().getColor(R.color.red_hint) , "", "", true, null,rightListener);
    }
}
