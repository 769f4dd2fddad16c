/*
 * Data-safety settings screen. It shows and edits the auto-lock time label, whether a clear key is
 * set, screenshot blocking and wipe-after-wrong-keys. Screenshot blocking is stored on the current
 * User. The other settings live in SharedPreferences through SharePrefUtil. Taps open
 * AutoLockTimeActivity or LockPassWordActivity for a result, and onActivityResult re-reads the
 * stored values to refresh the labels.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.SharePrefUtil;

public class DataSafeActivity extends IActivity
{
    private Context           mContext = this;

    private TextView          ds_clearDataKey_type;
    private PercentLinearLayout              ds_autoLock;
    public static String      autoLock_typeNow = "autoLock_typeNow";
    /**
     * Request code matched in onActivityResult to refresh the auto-lock label.
     */
    private int               requestCode_autoLock = 1111;
    private TextView          autoLock_lockType;

    // 按键清除
    private int               requestCode_setclear = 1222;
    private PercentLinearLayout              ds_clear;

    // 错误按键清除
    private PercentLinearLayout              ds_keyErrorClear;
    private PercentLinearLayout              ds_keyErrorClear_nums;

    private SeekBar           ds_keyErrorClear_num_seekBar;
    private TextView          ds_keyErrorClear_num_text;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_safe);
        // Runs after setContentView because the title bar is looked up in the inflated layout.
        TitleBarUI.initTitleBar(mContext, "数据安全");
        
        initView();
    }

    private void initView()
    {
        // activity_autolock
        autoLock_lockType = (TextView) findViewById(R.id.ds_autoLock_lockType);
        // An absent or empty stored value leaves the layout's default label.
        String lockType = SharePrefUtil.getStringValue(mContext, SharePrefUtil.AutoLockTime);
        if (!TextUtils.isEmpty(lockType))
            autoLock_lockType.setText(lockType);

        // clear setting state
        ds_clearDataKey_type = (TextView) findViewById(R.id.ds_clearDataKey_type);
        if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.isClearSet, false))
            ds_clearDataKey_type.setText("修改密码");
        else
            ds_clearDataKey_type.setText("无");     // none

        // forbidden prtScrn
        final ToggleButton isForbidPrScrn = (ToggleButton) findViewById(R.id.ds__forbidPrScrn_toggleButton);
        // The initial state is set before the listener is attached, so restoring it does not
        // trigger a save.
        isForbidPrScrn.setChecked(getCurUser().isForbidPrScrn());
        isForbidPrScrn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The current user is fetched again and saved on every toggle.
                User user = getCurUser();
                user.setForbidPrScrn(isChecked);
                user.save();
            }
        });

        // clear - opens the lock password check for the clear setting
        ds_keyErrorClear_nums = (PercentLinearLayout) findViewById(R.id.ds_keyErrorClear_nums);
        ds_clear = (PercentLinearLayout) findViewById(R.id.ds_clear);
        ds_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, LockPassWordActivity.class);
                // Extras tell the password screen to run the clear-key check; the result returns
                // under requestCode_setclear.
                intent.putExtra("LockType", "LockType_SetClearCheck");
                intent.putExtra("ifChangeBackGround_unline", true);
                intent.putExtra("ifShowTitle", true);
                intent.putExtra("isClearKey", true);
                startActivityForResult(intent, requestCode_setclear);
            }
        });

        // after how many wrong attempt of key
        ds_keyErrorClear_nums = (PercentLinearLayout) findViewById(R.id.ds_keyErrorClear_nums);
        final ToggleButton isKeyErrorClear = (ToggleButton) findViewById(R.id.ds_keyErrorClear_toggleButton);
        // Off unless the preference was stored as true; the threshold row shows only while it is
        // on.
        isKeyErrorClear.setChecked(SharePrefUtil.getBoolean(mContext, "keyErrorClear_ifOpen", false));
        if (isKeyErrorClear.isChecked())
        {
            ds_keyErrorClear_nums.setVisibility(View.VISIBLE);
        } else
        {
            ds_keyErrorClear_nums.setVisibility(View.GONE);
        }
        isKeyErrorClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    SharePrefUtil.setBoolean(mContext, "keyErrorClear_ifOpen", true);

                    // Turning the feature on resets the stored wrong-attempt counter to 0; turning
                    // it off leaves the counter as it is.
                    SharePrefUtil.setInt(mContext, "keyErrorClear_num_now", 0);
                    ds_keyErrorClear_nums.setVisibility(View.VISIBLE);

                } else
                {
                    SharePrefUtil.setBoolean(mContext, "keyErrorClear_ifOpen", false);

                    ds_keyErrorClear_nums.setVisibility(View.GONE);
                }

            }
        });
        ds_keyErrorClear = (PercentLinearLayout) findViewById(R.id.ds_keyErrorClear);

        // autoGo to autolockTime
        ds_autoLock = (PercentLinearLayout) findViewById(R.id.ds_autoLock);
        ds_autoLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, AutoLockTimeActivity.class);
                // Passes the current label so the chooser can show the present choice.
                intent.putExtra(autoLock_typeNow, autoLock_lockType.getText() + "");
                startActivityForResult(intent, requestCode_autoLock);
            }
        });
        // seekbar for after how many wrong attempt
        ds_keyErrorClear_num_text = (TextView) findViewById(R.id.ds_keyErrorClear_num_text);
        ds_keyErrorClear_num_seekBar = (SeekBar) findViewById(R.id.ds_keyErrorClear_num_seekBar);

        // The label keeps its layout default unless a threshold was saved.
        if (!TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext, "keyErrorClear_num")))
        {
            ds_keyErrorClear_num_text.setText(SharePrefUtil.getStringValue(mContext, "keyErrorClear_num") + "");
        }
        // The label must hold an integer for parseInt. The seekbar is offset by 3, so a saved "5"
        // sets progress 2.
        ds_keyErrorClear_num_seekBar.setProgress(Integer.parseInt(ds_keyErrorClear_num_text.getText() + "") - 3);
        // The listener is attached after the initial setProgress, so restoring the value does not
        // write it back.
        ds_keyErrorClear_num_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress 0 maps to a threshold of 3, the lowest value; each change is saved at
                // once as a string.
                ds_keyErrorClear_num_text.setText((progress + 3) + "");
                SharePrefUtil.setString(mContext, "keyErrorClear_num", ds_keyErrorClear_num_text.getText() + "");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The label is re-read from preferences, not from the returned intent, and only for
        // AutoLockTimeActivity's own result code.
        if (requestCode == requestCode_autoLock && resultCode == AutoLockTimeActivity.resultCode_autoLock)
        {
            autoLock_lockType.setText(SharePrefUtil.getStringValue(mContext, SharePrefUtil.AutoLockTime));
        }

        // The label follows the stored flag, since the check screen returns whether or not a key
        // was then set.
        if (requestCode == requestCode_setclear)
        {
            ds_clearDataKey_type.setText(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isClearSet, false) ? "修改密码" : "无");
        }
    }
}
