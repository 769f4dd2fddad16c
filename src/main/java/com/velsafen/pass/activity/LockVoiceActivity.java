/*
 * Sets up and manages voice unlock, with its state kept in SharePrefUtil preference flags. On
 * creation, the flags decide between two layouts: a lone start button for first-time setup, or a
 * management panel with an on/off toggle, a re-record entry and a test entry. The start button
 * opens VoiceLockSetActivity for a result, and a matching result code switches the screen to the
 * management layout. Turning voice lock on, by the toggle or by that result, sets isVoiceLockOpen,
 * clears isFaceVoiceLockOpen and records the lock-check database name through LockCheckActivity.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.SharePrefUtil;

/**
 * 声音锁分为两次进入：
 * <p>
 * 第一次是进行设置，如果成功完成声音设置则进入声音锁管理界面
 *
 */
public class LockVoiceActivity extends IActivity {
    private RelativeLayout lockVoice_title;
    private TitleBarUI common_titlebar;
    private Button lockVoice_btFirst;
    private ToggleButton lockVoice_ToggleButton;
    private PercentLinearLayout lockVoice_ifopen;
    private PercentLinearLayout lockVoice_again;
    private PercentLinearLayout lockVoice_test;

    private Context mContext = this;
    /**
     * Request code passed when the first-time setup screen is launched for a result.
     */
    private int toVoiceLockSet = 2001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_voice);
        TitleBarUI.initTitleBar(this, "语音解锁");
        // The intro animation is started before the views are built, so CartoonActivity opens on
        // top of this screen.
        initCartoon();
        initView();
    }


    // 显示动画
    private void initCartoon() {
        // The flag defaults to true, so the first visit shows the animation. It is then
        // overwritten with CartoonActivity.alwaysShowCartoon, which decides whether later visits
        // show it again.
        if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonVoice, true)) {
            SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonVoice, CartoonActivity.alwaysShowCartoon);
            Intent i = new Intent(mContext, CartoonActivity.class);
            i.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonVoice);
            startActivity(i);
        }
    }

    private void initView() {
        lockVoice_title = (RelativeLayout) findViewById(R.id.lockVoice_title);
        common_titlebar = (TitleBarUI) lockVoice_title.findViewById(R.id.common_titlebar);
        common_titlebar.setLeftIVclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back icon leaves with RESULT_CANCELED, so a caller waiting for a
                // result sees a cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        lockVoice_btFirst = (Button) findViewById(R.id.lockVoice_startBtn);
        lockVoice_ToggleButton = (ToggleButton) findViewById(R.id.lockVoice_ToggleButton);
        lockVoice_ifopen = (PercentLinearLayout) findViewById(R.id.lockVoice_ifopen);
        lockVoice_again = (PercentLinearLayout) findViewById(R.id.lockVoice_again);
        lockVoice_test = (PercentLinearLayout) findViewById(R.id.lockVoice_test);

        //先初始化按钮那些
        InitBut.methodInitButton(lockVoice_btFirst);
        InitBut.methodInitButton(lockVoice_again);
        InitBut.methodInitButton(lockVoice_test);

        // The flag defaults to true, so until it is stored as false only the start button is
        // visible.
        if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFirstSetVoice, true)) {
            lockVoice_btFirst.setVisibility(View.VISIBLE);
            lockVoice_ifopen.setVisibility(View.GONE);
            lockVoice_again.setVisibility(View.GONE);
            lockVoice_test.setVisibility(View.GONE);
        } else {
            lockVoice_btFirst.setVisibility(View.GONE);
            lockVoice_ifopen.setVisibility(View.VISIBLE);
            //如果当前开启了语音解锁模式
            if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.isVoiceLockOpen, false)) {
                lockVoice_again.setVisibility(View.VISIBLE);
                lockVoice_test.setVisibility(View.VISIBLE);
                // The toggle shows voice-only unlock. It is checked only when voice lock is open
                // and the combined face-and-voice flag is off.
                if (SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false)) {
                    lockVoice_ToggleButton.setChecked(false);
                } else {
                    lockVoice_ToggleButton.setChecked(true);
                }
            } else {
                lockVoice_again.setVisibility(View.GONE);
                lockVoice_test.setVisibility(View.GONE);
                lockVoice_ToggleButton.setChecked(false);
            }
        }


        // 状态改变监听
        lockVoice_ToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The listener is attached after the initial setChecked calls above, so those
                // calls do not write preferences. Turning the toggle on makes voice-only mode
                // exclusive by clearing the face-and-voice flag.
                if (isChecked) {
                    SharePrefUtil.setBoolean(mContext, SharePrefUtil.isVoiceLockOpen, true);
                    SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false);
                    LockCheckActivity.setLockCheckDBName(mContext);
                    lockVoice_again.setVisibility(View.VISIBLE);
                    lockVoice_test.setVisibility(View.VISIBLE);
                } else {
                    // Turning the toggle off clears only isVoiceLockOpen and leaves
                    // isFaceVoiceLockOpen as it was.
                    SharePrefUtil.setBoolean(mContext, SharePrefUtil.isVoiceLockOpen, false);
                    lockVoice_again.setVisibility(View.GONE);
                    lockVoice_test.setVisibility(View.GONE);
                }
            }
        });

        lockVoice_btFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, VoiceLockSetActivity.class);
                intent.putExtra(VoiceLockSetActivity.isReg, true);
                // Launched for a result, so a successful setup reaches onActivityResult.
                startActivityForResult(intent, toVoiceLockSet);
            }
        });
        lockVoice_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-recording uses the same registration mode but ignores the result, so the
                // layout stays unchanged afterwards.
                Intent intent = new Intent(mContext, VoiceLockSetActivity.class);
                intent.putExtra(VoiceLockSetActivity.isReg, true);
                startActivity(intent);
            }
        });
        lockVoice_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LockCheckActivity.class);
                intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Voice);
                startActivity(intent);
            }
        });
        // When the stored lock-check database name differs from the current DB_Name, the toggle is
        // forced off. Because the listener is already attached, a checked toggle fires it here,
        // which saves isVoiceLockOpen as false and hides the re-record and test entries.
        if(!SharePrefUtil.getStringValue(mContext, SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(mContext, SharePrefUtil.lockCheckDBName))){
            lockVoice_ToggleButton.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code is acted on, whatever the request code.
        if (resultCode == 123321) {
            lockVoice_btFirst.setVisibility(View.GONE);
            lockVoice_ifopen.setVisibility(View.VISIBLE);
            lockVoice_again.setVisibility(View.VISIBLE);
            lockVoice_test.setVisibility(View.VISIBLE);
            // If the toggle was unchecked, this fires the listener, which writes the same
            // preferences. The explicit writes below still apply when it was already checked and
            // no change event fires.
            lockVoice_ToggleButton.setChecked(true);
            LockCheckActivity.setLockCheckDBName(mContext);
            SharePrefUtil.setBoolean(mContext, SharePrefUtil.isVoiceLockOpen, true);
            SharePrefUtil.setBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false);

        }
    }
}
