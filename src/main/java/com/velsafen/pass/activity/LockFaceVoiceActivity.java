/*
 * Shows the settings screen for combined face and voice unlocking, choosing which rows are visible
 * from stored preferences and writing those preferences back as the user acts. On first use only
 * the start button shows; after setup the on/off row appears, and the re-enroll and test rows
 * follow the toggle. Both first-time setup and re-enrolling go through FaceLockSetActivity for a
 * result, and a returned result code of 123321 switches the lock on. Turning this lock on also
 * writes false to the separate face and voice lock flags.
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

public class LockFaceVoiceActivity extends IActivity{

    private TitleBarUI common_titlebar;

    private Context mContext = this;
    private RelativeLayout lockFaceVoice_title;
    private Button lockFaceVoice_startBtn;
    private ToggleButton lockFaceVoice_ToggleButton;
    private PercentLinearLayout lockFaceVoice_ifopen;
    private PercentLinearLayout lockFaceVoice_again;
    private PercentLinearLayout lockFaceVoice_test;

    /**
     * Request code for both FaceLockSetActivity launches; onActivityResult switches on the result
     * code, not on this value.
     */
    private int toFaceVoiceLockSet = 3001;
    /**
     * Intent extra key, put with value true on every FaceLockSetActivity launch from this screen
     * to mark the request as coming from here.
     */
    public static String isFromFaceVoiceActitivy = "isFromFaceVoiceActitivy";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_face_voice);
        TitleBarUI.initTitleBar(LockFaceVoiceActivity.this, "人脸+语音解锁");
        initView();
    }


    private void initView() {

        lockFaceVoice_title = (RelativeLayout) findViewById(R.id.lockFaceVoice_title);
        // The title bar is looked up inside the included title layout, and its left icon finishes
        // the screen with RESULT_CANCELED.
        common_titlebar = (TitleBarUI) lockFaceVoice_title.findViewById(R.id.common_titlebar);
        common_titlebar.setLeftIVclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockFaceVoiceActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });
        lockFaceVoice_startBtn = (Button) findViewById(R.id.lockFaceVoice_startBtn);
        lockFaceVoice_ToggleButton = (ToggleButton) findViewById(R.id.lockFaceVoice_ToggleButton);
        lockFaceVoice_ifopen = (PercentLinearLayout) findViewById(R.id.lockFaceVoice_ifopen);
        lockFaceVoice_again = (PercentLinearLayout) findViewById(R.id.lockFaceVoice_again);
        lockFaceVoice_test = (PercentLinearLayout) findViewById(R.id.lockFaceVoice_test);

        InitBut.methodInitButton(lockFaceVoice_startBtn);
        InitBut.methodInitButton(lockFaceVoice_again);
        InitBut.methodInitButton(lockFaceVoice_test);

        // The first-use flag defaults to true, so a fresh install shows only the start button.
        // When it is false, the toggle row shows and the re-enroll and test rows follow the stored
        // open flag. These setChecked calls run before the listener is attached, so they write no
        // preferences.
        if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFirstSetFaceVoice,true)){//首次点击解锁开关，生成人脸+语音解锁
            lockFaceVoice_startBtn.setVisibility(View.VISIBLE);
            lockFaceVoice_ifopen.setVisibility(View.GONE);
            lockFaceVoice_again.setVisibility(View.GONE);
            lockFaceVoice_test.setVisibility(View.GONE);
        }else{
            lockFaceVoice_startBtn.setVisibility(View.GONE);
            lockFaceVoice_ifopen.setVisibility(View.VISIBLE);
            if(SharePrefUtil.getBoolean(mContext,SharePrefUtil.isFaceVoiceLockOpen,false)){
                lockFaceVoice_again.setVisibility(View.VISIBLE);
                lockFaceVoice_test.setVisibility(View.VISIBLE);
                lockFaceVoice_ToggleButton.setChecked(true);
            }else{
                lockFaceVoice_again.setVisibility(View.GONE);
                lockFaceVoice_test.setVisibility(View.GONE);
                lockFaceVoice_ToggleButton.setChecked(false);
            }
        }

        lockFaceVoice_ToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking writes the combined flag on, turns the face-only and voice-only flags
                // off, shows the re-enroll and test rows and calls
                // LockCheckActivity.setLockCheckDBName. Unchecking only clears the combined flag
                // and leaves the other two as they were.
                if(isChecked){
                    SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFaceVoiceLockOpen,true);
                    SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFaceLockOpen,false);
                    SharePrefUtil.setBoolean(mContext,SharePrefUtil.isVoiceLockOpen,false);
                    lockFaceVoice_again.setVisibility(View.VISIBLE);
                    lockFaceVoice_test.setVisibility(View.VISIBLE);
                    LockCheckActivity.setLockCheckDBName(mContext);
                }else{
                    SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFaceVoiceLockOpen,false);
                    lockFaceVoice_again.setVisibility(View.GONE);
                    lockFaceVoice_test.setVisibility(View.GONE);
                }
            }
        });

        lockFaceVoice_startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting setup and re-enrolling send identical intents, with IS_LOGIN false and
                // request code 3001.
                Intent intent = new Intent(mContext,FaceLockSetActivity.class);
                intent.putExtra(LockFaceActivity.IS_LOGIN, false);
                intent.putExtra(isFromFaceVoiceActitivy,true);
                startActivityForResult(intent,toFaceVoiceLockSet);

            }
        });

        lockFaceVoice_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,FaceLockSetActivity.class);
                intent.putExtra(LockFaceActivity.IS_LOGIN, false);
                intent.putExtra(isFromFaceVoiceActitivy,true);
                startActivityForResult(intent,toFaceVoiceLockSet);
            }
        });

        lockFaceVoice_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckFaceVoiceActivity.class);

                startActivity(intent);
            }
        });

        // If the stored DB_Name differs from lockCheckDBName, the toggle is forced off. The
        // listener is attached by now, so a change from checked fires it, which saves
        // isFaceVoiceLockOpen as false and hides the two rows; if the toggle was already
        // unchecked, nothing fires.
        if(!SharePrefUtil.getStringValue(mContext,SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(mContext,SharePrefUtil.lockCheckDBName))){
            lockFaceVoice_ToggleButton.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is inspected and only 123321 acts, so any other code, including
        // RESULT_CANCELED, leaves the screen as it was.
        switch (resultCode){
            case 123321:
                lockFaceVoice_startBtn.setVisibility(View.GONE);
                lockFaceVoice_ifopen.setVisibility(View.VISIBLE);
                lockFaceVoice_again.setVisibility(View.VISIBLE);
                lockFaceVoice_test.setVisibility(View.VISIBLE);
                // If the toggle was off, setChecked(true) fires the listener, which makes the same
                // three writes and the setLockCheckDBName call. The lines below repeat them so
                // they also happen when the toggle was already on.
                lockFaceVoice_ToggleButton.setChecked(true);
                SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFaceVoiceLockOpen,true);
                SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFaceLockOpen,false);
                SharePrefUtil.setBoolean(mContext,SharePrefUtil.isVoiceLockOpen,false);
                LockCheckActivity.setLockCheckDBName(mContext);
                break;
        }
    }
}
