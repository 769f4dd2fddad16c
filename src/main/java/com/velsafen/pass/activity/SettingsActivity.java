/*
 * Settings screen for the current user. It has two toggles that are saved to the User record at
 * once, an account panel shown only when the user has a phone number, a cloud storage readout, and
 * rows that open other screens. onCreate inflates and binds the views, builds the title bar and
 * restores the photo-pick flag. Every onResume refills all views from the User through initEvents
 * and only then marks the UI as initialized. Toggle handlers always save, but start a sync task
 * only after that mark is set.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.SyncSettingAsyncTask;
import com.velsafen.pass.asynctask.UpdateAsyncTask;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customphoto.ui.PhotoAlbumActivity;
import com.velsafen.pass.customphoto.utils.ScreenUtils;
import com.velsafen.pass.customview.CircleClipView;
import com.velsafen.pass.customview.MyProgressBar;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.AppUtils;

public class SettingsActivity extends IActivity {
    /**
     * Bundle key under which jump2checkPhoto is saved and read back.
     */
    public static final String KEY_PICK_PHOTO = "KEY_PICK_PHOTO";
    public static final int PHOTOZOOM = 0;
    public static final int IMAGE_COMPLETE = 2;

    /**
     * Assigned by the generated view binder from the ids in these annotations; they are null after
     * unbind.
     */
    @Bind(R.id.id_settings_ten_pw)
    ToggleButton tenError;
    @Bind(R.id.id_settings_wifi)
    ToggleButton isWifi;
    @Bind(R.id.id_settings_icon)
    CircleClipView icon;
    @Bind(R.id.id_settings_is_reg)
    TextView isReg;
    @Bind(R.id.id_settings_phone_or_hint)
    TextView phoneOrHint;
    @Bind(R.id.id_settings_button)
    Button register;
    @Bind(R.id.id_setting_line)
    ImageView line;
    @Bind(R.id.id_setting_reg_datas)
    PercentLinearLayout registerData;
    @Bind(R.id.id_setting_invite_code)
    TextView inviteCode;
    @Bind(R.id.id_setting_invite_datas)
    TextView invitedatas;
    @Bind(R.id.id_settiong_yun_space)
    TextView yunSpace;
    @Bind(R.id.id_settiong_yun_space_progress)
    MyProgressBar progressBar;
    @Bind(R.id.id_setting_system_version)
    TextView mVersion;
    private Context context = this;

    /**
     * True once the photo album has been launched from this screen; it is written to the saved
     * state.
     */
    private boolean jump2checkPhoto = false;
    private String path;
    private String phoneNum;
    /**
     * Stays false until the first onResume has run initEvents; the toggle handlers check it before
     * syncing.
     */
    public boolean initUiFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_setting);
        // Must follow setContentView, since the binder looks the views up in the inflated layout.
        ButterKnife.bind(this);
        initTitleBar();
        initFromSaveInstance(savedInstanceState);
    }

    @OnClick(R.id.id_settings_button)
    void gotoRegisterOrChange() {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        startActivity(intent);
    }

    private void initFromSaveInstance(Bundle savedInstanceState) {
        //被系统回收后重建时，清除选图标记
        if (savedInstanceState != null) {
            jump2checkPhoto = savedInstanceState.getBoolean(KEY_PICK_PHOTO, false);
            if (jump2checkPhoto) {
                jump2checkPhoto = false;
            }
        }
    }

    @OnClick(R.id.id_settings_icon)
    void gotoPhoto() {
        jump2checkPhoto = true;
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        /*
         *若该Activity已在任务栈中，则将其移到最顶端
         */
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_grid_pw)
    void setGridPw() {
        Intent intent = new Intent();
        Class activityClass;
        // Users with a grid password go to GridPwActivity in "Modify" mode. Others go to
        // CheckTextPwdActivity with no mode extra.
        if (getCurUser().getIsGrid9Password()) {
            intent.putExtra(GridPwActivity.TAG, "Modify");
            activityClass = GridPwActivity.class;
        } else
            activityClass = CheckTextPwdActivity.class;
        intent.setClass(context, activityClass);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_text_pw)
    void setTextPw() {
        Intent intent = new Intent();
        Class activityClass;
        // Branches on the same flag as setGridPw: grid users open GridPwActivity in "TYPE_CHANGE"
        // mode, and others open ModifyLoginPassWordActivity.
        if (getCurUser().getIsGrid9Password()) {
            intent.putExtra(GridPwActivity.TAG, "TYPE_CHANGE");
            activityClass = GridPwActivity.class;
        } else {
            activityClass = ModifyLoginPassWordActivity.class;
        }
        intent.setClass(context, activityClass);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_key_manage)
    void setKeyManage() {
        Intent intent = new Intent(context, KeysManageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_dustion)
    void setdustion() {
        Intent intent = new Intent(context, DustbinActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_about_us)
    void setAboutUs() {
        Intent intent = new Intent(context, AboutUsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.id_settings_update)
    void setUpdate() {
        // Creates a fresh task on each click, since an AsyncTask instance can be executed only
        // once.
        new UpdateAsyncTask(this, true).execute();
    }

    @OnCheckedChanged(R.id.id_settings_wifi)
    void checkWifi() {
        // Also runs when initEvents calls setChecked with a value that differs from the widget's
        // state. For example, on the first resume with the stored value true and the widget
        // unchecked, this saves true again and, because initUiFinished is still false, starts no
        // sync.
        User user = getCurUser();
        user.setSyncOnlyWifi(isWifi.isChecked());
        user.setModified(true);
        user.save();
        if (initUiFinished)
            new SyncSettingAsyncTask(this).execute();
    }

    @OnCheckedChanged(R.id.id_settings_ten_pw)
    void setTenError() {
        // Same save-then-maybe-sync sequence as checkWifi, applied to the clear-after-ten-errors
        // setting.
        User user = getCurUser();
        user.setIsCleanAllDataAfter10ErrorInput(tenError.isChecked());
        user.setModified(true);
        user.save();
        if (initUiFinished)
            new SyncSettingAsyncTask(this).execute();
    }

    /**
     * Runs on every onResume, so changes made on screens opened from here show up when the user
     * returns. On later resumes initUiFinished is already true, so a toggle whose stored value
     * changed elsewhere starts a sync when setChecked flips it.
     */
    private void initEvents() {
        mVersion.setText("当前版本 v " + AppUtils.getVersionNameByPkgName(act, act.getPackageName()));
        tenError.setChecked(getCurUser().getIsCleanAllDataAfter10ErrorInput());
        isWifi.setChecked(getCurUser().getSyncOnlyWifi());
        User user = User.getCurUser();
        phoneNum = user.getPhoneNum();
        // A non-empty phone number shows the registered panel and enables the avatar click. An
        // empty or null number leaves the panel as it is and disables the avatar.
        if (!TextUtils.isEmpty(phoneNum)) {
            line.setVisibility(View.VISIBLE);
            registerData.setVisibility(View.VISIBLE);
            register.setText("更 改");
            // The default image is set first so that refreshUI keeps it when there is no face
            // bitmap.
            icon.setImageResource(R.drawable.user_default_icon);
            icon.setEnabled(true);
            refreshUI();
            isReg.setText("已注册");
            isReg.setTextColor(getResources().getColor(R.color.edittext_color));
            phoneOrHint.setText("手机号：" + phoneNum);
            inviteCode.setText("邀请码：" + user.getShareCode());
            invitedatas.setText("已邀请成功：" + user.getInviteNum() + "人");
        } else
            icon.setEnabled(false);
        // Storage figures come as strings; StrToInt is used for the label, but the percentage uses
        // Integer.valueOf. The total comes first: when it is missing, its getter fetches both.
        int total = TypeConversion.StrToInt(user.getstorageTotalNoB());
        int used = TypeConversion.StrToInt(user.getStorageUsedNoB());

        yunSpace.setText("已用" + User.getStorageUsed(used) + "MB"
                + "/" + "剩余" + User.getStorageRest(total, used) + "MB");
        //设置进度条
        int percent = (int) (Integer.valueOf(user.getStorageUsedNoB()) * 1f / Integer.valueOf(user.getstorageTotalNoB()) * 100);
        progressBar.setData(percent, "", "");
    }

    private void initTitleBar() {
        ScreenUtils.initScreen(this);
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setMiddleTextView("设置");
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right() {

            }

            @Override
            public void To_Right2() {

            }

            @Override
            public void To_Left() {
                finish();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the photo-pick flag so that initFromSaveInstance can read it when the activity is
        // recreated.
        outState.putBoolean(KEY_PICK_PHOTO, jump2checkPhoto);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // initEvents runs before initUiFinished is set, so on the first resume the handler calls
        // caused by its setChecked calls save but do not sync.
        initEvents();
        super.onResume();
        initUiFinished = true;
    }

    private void refreshUI() {
        User user = User.getCurUser();
        // Replaces the avatar only when a face bitmap exists.
        Bitmap faceBmp = user.getFaceBmp();
        if (faceBmp != null)
            icon.setImageBitmap(faceBmp);
    }
}
