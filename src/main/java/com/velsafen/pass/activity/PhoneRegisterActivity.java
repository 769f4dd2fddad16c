/*
 * Binds its views and handlers through ButterKnife, then lets initTitleBar fix the mode once. A
 * single 60 s TimeCount is handed to every GetRegSmsAsyncTask, and its callbacks update whichever
 * send button belongs to the current mode. On confirm in register mode, the invitation code is
 * checked on a worker thread. The result then goes back to the UI thread, which starts
 * RegPhoneNumAsyncTask or first asks through a dialog. In change mode the confirm press starts the
 * task directly.
 */
package com.velsafen.pass.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.GetRegSmsAsyncTask;
import com.velsafen.pass.asynctask.RegPhoneNumAsyncTask;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.SoftInputManage;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a phone number, or changes it when the current user already has one; regFlag selects
 * which layout, inputs and countdown button are used.
 */
public class PhoneRegisterActivity extends IActivity {
    /**
     * Assigned by the binder in the same package, which is why these fields are not private; a
     * missing id makes ButterKnife.bind fail.
     */
    @Bind(R.id.id_setting_phone_register_input_phone)
    EditText ePhone;
    @Bind(R.id.id_setting_phone_register_input_code)
    EditText eCode;
    @Bind(R.id.id_setting_phone_register_input_invitationcode)
    EditText eInvitationCode;
    @Bind(R.id.id_setting_phone_register_get_code_button)
    Button sendPhoneCode;
    @Bind(R.id.id_setting_phone_register_regbutton)
    Button confirmBut;
    @Bind(R.id.id_setting_phone_register_ll)
    PercentLinearLayout registerLayout;
    @Bind(R.id.id_setting_phone_change_ll1)
    PercentLinearLayout changePhoneLayout;
    @Bind(R.id.id_setting_phone_change_newphone)
    EditText newPhone;
    @Bind(R.id.id_setting_phone_change_code)
    EditText changeCode;
    @Bind(R.id.id_setting_phone_change_getcode)
    Button getcode;
    /**
     * false means the register form, true the change form; set once in initTitleBar and read by
     * phoneRegister and both TimeCount callbacks.
     */
    private boolean regFlag;
    private TimeCount time;
    // 判断按钮发验证码，在2.4秒内不能再次响应
    private long lastShowTime = 0;

    public static String IsOldUserCheck = "IsOldUserCheck";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_phone_register);
        // Must follow setContentView so the ids are in the view tree; initTitleBar then relies on
        // registerLayout, changePhoneLayout and confirmBut being bound.
        ButterKnife.bind(this);
        // One timer serves both modes; TimeCount picks its button from regFlag, so initTitleBar
        // must set regFlag before any code request.
        time = new TimeCount(60000, 1000);
        initTitleBar();
        new InitBut().methodInitButton(R.id.id_setting_phone_register_regbutton, this);
    }


    @OnClick(R.id.id_setting_phone_register_get_code_button)
    void getSmsCode() {
        // Send handler for the register form; it reads ePhone only, never newPhone.
        String phoneNum = ePhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            // Same 2400 ms guard as the register screen; the change-phone button in
            // getchangePhoneCode has no such guard, only the empty check.
            if (System.currentTimeMillis() - lastShowTime > 2400) {
                lastShowTime = System.currentTimeMillis();
                new GetRegSmsAsyncTask(this, time, phoneNum).execute();
            }
        } else {
            T.showToast(act, "请填写手机号码");
        }
    }

    @OnClick(R.id.id_setting_phone_register_regbutton)
    void phoneRegister() {
        // Runs before validation, so the keyboard closes even when the input is rejected.
        SoftInputManage.hintKbTwo(PhoneRegisterActivity.this);

        if (regFlag) {
            String phoneNum = newPhone.getText().toString().trim();
            String codeSMS = changeCode.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(codeSMS)) {
                // Change mode passes an empty invitation code and false as the last flag, while
                // NowRegUserActivity passes null and its intent flag.
                new RegPhoneNumAsyncTask(PhoneRegisterActivity.this, phoneNum, codeSMS, "", false).execute();
            } else {
                T.showToast(act, "请填写手机号码");
            }
        } else {
            // An empty invitation code is still sent to the check.
            final String phoneNum = ePhone.getText().toString().trim();
            final String codeSMS = eCode.getText().toString().trim();
            final String invitCode = eInvitationCode.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(codeSMS)) {

                // useShareCode runs on a new thread to keep it off the main thread; the inputs
                // were read into final locals first because the Runnable captures them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean res = RecordService.useShareCode(User.getCurUser().getUserId(), invitCode);
                        // The result is posted back to the UI thread because the toast, the dialog
                        // and AsyncTask.execute all have to run there.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (res) {
                                    new RegPhoneNumAsyncTask(PhoneRegisterActivity.this, phoneNum, codeSMS, "", false).execute();
                                } else {
                                    T.showToast(act,"邀请码不存在");
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("DialogTitle", "提示");
                                    map.put("DialogInfo","邀请码不存在,是否继续注册");
                                    map.put("DialogRightBtn", "确定");
                                    map.put("DialogLeftBtn", "返回");
                                    // The dialog is kept in the inherited progressDialog field;
                                    // the listener reuses phoneNum and codeSMS as they were when
                                    // confirm was pressed.
                                    progressDialog = CustomDialogLJY.showLJYDialog(map, act, null, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RegPhoneNumAsyncTask(PhoneRegisterActivity.this, phoneNum, codeSMS, "", false).execute();
                                        }
                                    }, false);
                                }
                            }
                        });
                    }
                }).start();


            } else {
                T.showToast(act, "请填写手机号及验证码");
            }
        }
    }

    @OnClick(R.id.id_setting_phone_register_invitationcode_html)
    void invitationCodeHtml() {
        // Opens the page in whatever app handles ACTION_VIEW for this URI; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Uri uri = Uri.parse("http://www.vendor.example/");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    @OnClick(R.id.id_setting_phone_change_getcode)
    void getchangePhoneCode() {
        // Send handler for the change form; it reads newPhone and shares the same timer as
        // getSmsCode.
        String phoneNum = newPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            new GetRegSmsAsyncTask(PhoneRegisterActivity.this, time, phoneNum).execute();
        } else {
            T.showToast(act, "请填写手机号码");
        }
    }


    private void initTitleBar() {
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right2() {

            }

            @Override
            public void To_Right() {

            }

            @Override
            public void To_Left() {
                finish();
            }
        });

        // A stored phone number switches the screen into change mode and sets regFlag for the rest
        // of its life.
        if (!TextUtils.isEmpty(User.getCurUser().getPhoneNum())) {
            // Hides the register inputs so only newPhone, changeCode and getcode are usable in
            // change mode.
            registerLayout.setVisibility(View.GONE);
            changePhoneLayout.setVisibility(View.VISIBLE);
            mTitleBar.setMiddleTextView("更改手机号码");
            confirmBut.setText("更  改");
            regFlag = true;
        } else {
            mTitleBar.setMiddleTextView("注册");
            regFlag = false;
        }
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Branches on regFlag so the reset lands on the visible button, e.g. in change mode
            // getcode turns orange again with its retry text.
            if (regFlag) {
                getcode.setTextColor(0XFFFF9600);
                getcode.setText("重新获取验证码");
                getcode.setClickable(true);
            } else {
                sendPhoneCode.setTextColor(0XFFFF9600);
                sendPhoneCode.setText("重新获取验证码");
                sendPhoneCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the visible send button and shows whole seconds left, e.g. 12800
            // ms shows (12s).
            if (regFlag) {
                getcode.setClickable(false);
                getcode.setTextColor(0XFFB2B2B2);
                getcode.setText("(" + millisUntilFinished / 1000 + "s)"
                        + "重新获取");
            } else {
                sendPhoneCode.setClickable(false);
                sendPhoneCode.setTextColor(0XFFB2B2B2);
                sendPhoneCode.setText("(" + millisUntilFinished / 1000 + "s)"
                        + "重新获取");
            }
        }
    }
}
