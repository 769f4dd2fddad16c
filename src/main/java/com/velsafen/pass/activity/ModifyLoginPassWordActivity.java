/*
 * Lets the user set a new text password, checking the input and the network before handing the
 * change to ModifyKeyAsyncTask. onCreate binds the views and sets up the title bar. It also reads
 * whether the current user has a grid-9 password, in which case the old-password row is hidden and
 * its checks are skipped. Focus and text-change listeners show a check or error icon beside the
 * fields as the user types. The confirm button runs modifyPassword, which validates the input and
 * then either starts the change on Wi-Fi or, on other networks, follows the user's Wi-Fi-only
 * setting or asks for confirmation.
 */
package com.velsafen.pass.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.ModifyKeyAsyncTask;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.ShowDialog;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.NetUtils;
import com.velsafen.pass.util.RegexChecks;

public class ModifyLoginPassWordActivity extends IActivity {


    @Bind(R.id.id_modify_login_pw_input_old_pw)
    EditText oldPassword;
    @Bind(R.id.id_modify_login_pw_input_new_pw)
    EditText newPassword;
    @Bind(R.id.id_modify_login_pw_input_confirm_pw)
    EditText confirmPw;
    @Bind(R.id.id_modify_login_pw_input_old_img)
    ImageView oldImg;
    @Bind(R.id.id_modify_login_pw_input_new_img)
    ImageView newPassImg;
    @Bind(R.id.id_modify_login_pw_input_confirm_img)
    ImageView againPassImg;
    @Bind(R.id.id_modify_login_pw_layout)
    PercentLinearLayout oldLayout;
    @Bind(R.id.id_modify_login_pw_img1)
    ImageView imgLine;

    /**
     * Set once in initViews from the current user; when true, modifyPassword skips the
     * old-password comparisons.
     */
    private boolean isGrid9Pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_modify_login_pw);
        ButterKnife.bind(this);
        initViews();
        initTitleBar();
        new InitBut().methodInitButton(R.id.id_modify_login_pw_input_confirm_button, this);
    }

    @OnClick(R.id.id_modify_login_pw_input_confirm_button)
    void modifyConfirm() {
        modifyPassword();
    }


    @OnTextChanged(R.id.id_modify_login_pw_input_new_pw)
    void newPwTextChange() {
        // Both text watchers share checkPasswordChange, each passing the text of the field that
        // changed.
        checkPasswordChange(newPassword.getText().toString().trim());
    }

    @OnTextChanged(R.id.id_modify_login_pw_input_confirm_pw)
    void confirmPwTextChange() {
        checkPasswordChange(confirmPw.getText().toString().trim());
    }

    /**
     * 修改密码按钮操作
     */
    private void modifyPassword() {
        // These values are not trimmed, unlike the icon checks, so "abc1 " and "abc1" count as
        // different here.
        String oldPwStr = oldPassword.getText().toString();
        final String newPwStr = newPassword.getText().toString();
        String confirmPwStr = confirmPw.getText().toString();

        // With a grid-9 password there is no old text password to check, so the old field is
        // ignored entirely.
        if (!isGrid9Pwd) {
            if (oldPwStr.equals(newPwStr)) {
                Toast.makeText(this, "输入的新密码与旧密码相同，请重新输入", Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (!oldPwStr.equals(User.getCurUser().getShortkey())) {
                Toast.makeText(this, "密码输入错误", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The checks run in order and only the first failure is shown: mismatch first, then
        // format, then network.
        if (!newPwStr.equals(confirmPwStr)) {
            Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
        } else if (!RegexChecks.checkUserPwd(newPwStr)) {
            Toast.makeText(this, "新密码格式不正确", Toast.LENGTH_SHORT).show();
        } else {

            if (!NetUtils.isConnected(act)) {
                ShowDialog.showNONetConnect(act);
            } else {
                // On Wi-Fi the change starts at once. Otherwise the user's sync-only-on-Wi-Fi
                // setting decides between a retry-later dialog and a confirmation dialog.
                if (NetUtils.isWifi(act)) {
                    modifyKey(newPwStr);
                } else {
                    User user = User.getCurUser();
                    if (user.getSyncOnlyWifi()) {
                        ShowDialog.noWifiAndRetryLater(act);
                    } else {
                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                act.finish();
                            }
                        };
                        // Captures the final newPwStr, so the dialog's modify button starts the
                        // change with the validated text even if the field is edited afterwards.
                        View.OnClickListener modifyListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                modifyKey(newPwStr);
                            }
                        };
                        // The cancel listener calls act.finish(), closing the screen rather than
                        // only the dialog.
                        ShowDialog.setHintDialog(act, getString(R.string.dialog_no_wifi_pw), getResources()
                                .getColor(R.color.red_hint), "修改", "取消", false, modifyListener, cancelListener);
                    }
                }
            }
        }
    }

    private void modifyKey(String newPwStr) {
        // Passes the new password as the short key, the current long key unchanged, and false as
        // the task's last argument.
        new ModifyKeyAsyncTask(this, newPwStr, User.getCurUser().getMainKey().getLongKey(), false).execute();
    }

    private void initViews() {
        isGrid9Pwd = getCurUser().getIsGrid9Password();

        // Hiding the old-password row and its divider matches the skipped old-password checks in
        // modifyPassword.
        if (isGrid9Pwd) {
            oldLayout.setVisibility(View.GONE);
            imgLine.setVisibility(View.GONE);
        }
        oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The icon updates only when the field loses focus. An empty field hides it, a
                // valid format equal to the stored short key shows a check, and anything else
                // shows the error icon.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(oldPassword.getText().toString().trim())) {
                        oldImg.setVisibility(View.INVISIBLE);
                    } else if (RegexChecks.checkUserPwd(oldPassword.getText().toString().trim()) && oldPassword.getText().toString().trim().equals(User.getCurUser().getShortkey())) {
                        showImg(oldImg, true);
                    } else {
                        showImg(oldImg, false);
                    }
                }
            }
        });

        newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Only the format is checked here. An empty field hides the icon even though
                    // it also fails the format check.
                    if (!RegexChecks.checkUserPwd(newPassword.getText().toString().trim())) {
                        if (TextUtils.isEmpty(newPassword.getText().toString().trim())) {
                            newPassImg.setVisibility(View.INVISIBLE);
                        } else {
                            showImg(newPassImg, false);
                        }
                    } else {
                        showImg(newPassImg, true);
                    }
                }
            }
        });
    }

    /**
     * Makes the icon visible in both cases; callers hide it with INVISIBLE, which keeps the icon's
     * space in the layout.
     */
    private void showImg(ImageView iv, boolean flag) {
        iv.setVisibility(View.VISIBLE);
        if (flag) {
            iv.setImageResource(R.drawable.verify_true);
        } else {
            iv.setImageResource(R.drawable.verify_error);
        }
    }

    /**
     * Only the confirm icon is updated, and the format test uses s, the text of whichever field
     * changed. Example: new "abc123" and confirm "abc12" differ and confirm is not empty, so the
     * error icon shows. If confirm is empty, the icon is hidden whatever the new field holds.
     */
    private void checkPasswordChange(String s) {
        if (RegexChecks.checkUserPwd(s) && newPassword.getText().toString().trim().equals(confirmPw.getText().toString().trim())) {
            showImg(againPassImg, true);
        } else {
            if (TextUtils.isEmpty(confirmPw.getText().toString().trim())) {
                againPassImg.setVisibility(View.INVISIBLE);
            } else {
                showImg(againPassImg, false);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // mTitleBar is not declared here; it is assigned from the layout's common title bar.
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setMiddleTextView("设置文本密码");
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right() {
            }

            @Override
            public void To_Right2() {
            }

            // Only the left action does anything: it closes this screen.
            @Override
            public void To_Left() {
                ModifyLoginPassWordActivity.this.finish();
            }
        });
    }
}
