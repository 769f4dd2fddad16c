/*
 * Shows the fingerprint unlock setting: a toggle stored under isFingerLockOpen and a test row that
 * is visible only while the toggle is on. Switching on must pass checks through
 * FingerprintManagerCompat and PukWayActivity.fingerCanUse before it is saved, and on success
 * DB_Name is copied into lockCheckDBName. The same two names are compared when the screen opens,
 * and the toggle is switched off if they differ. An introductory CartoonActivity may be launched
 * before the views are set up.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

public class LockFingerActivity extends IActivity{

    private TitleBarUI common_titlebar;

    private Context mContext = this;
    private RelativeLayout lockFinger_title;
    private ToggleButton lockFinger_ToggleButton;
    private PercentLinearLayout lockFinger_test;
    private FingerprintManagerCompat manager;

    public  String isFingerLock = "isFingerLock";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_finger);
        TitleBarUI.initTitleBar(mContext, "指纹解锁");
        // The manager is kept for the hardware and enrollment checks in the toggle listener.
        manager = FingerprintManagerCompat.from(this);

        initCartoon();
        initView();
    }


    /**
     * 初始化动画
     */
    private void initCartoon() {
        // The flag defaults to true, so the first visit shows the animation. It is then
        // overwritten with CartoonActivity.alwaysShowCartoon, which decides whether later visits
        // show it. startActivity does not block, so initView still runs.
        if(SharePrefUtil.getBoolean(mContext,SharePrefUtil.ifShowCartoonFinger,true)){
            SharePrefUtil.setBoolean(mContext,SharePrefUtil.ifShowCartoonFinger,CartoonActivity.alwaysShowCartoon);
            Intent intent = new Intent(mContext, CartoonActivity.class);
            intent.putExtra(CartoonActivity.CartoonFlag,CartoonActivity.CartoonFlag_ShowCartoonFinger);
            startActivity(intent);
        }
    }

    private void initView() {

        lockFinger_title = (RelativeLayout) findViewById(R.id.lockFinger_title);
        common_titlebar = (TitleBarUI) lockFinger_title.findViewById(R.id.common_titlebar);
        common_titlebar.setLeftIVclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockFingerActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        lockFinger_ToggleButton = (ToggleButton) findViewById(R.id.lockFinger_ToggleButton);
        lockFinger_test = (PercentLinearLayout) findViewById(R.id.lockFinger_test);
        InitBut.methodInitButton(lockFinger_test);


        // The initial state is set before the listener is attached, so these setChecked calls
        // write nothing.
        if(SharePrefUtil.getBoolean(mContext,SharePrefUtil.isFingerLockOpen,false)){
            lockFinger_test.setVisibility(View.VISIBLE);
            lockFinger_ToggleButton.setChecked(true);
        }else{
            lockFinger_test.setVisibility(View.GONE);
            lockFinger_ToggleButton.setChecked(false);
        }

        lockFinger_ToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    L.i("finger","---->" + (manager.hasEnrolledFingerprints()?"已":"未") + "设置指纹");
                    L.i("finger","---->" + (manager.isHardwareDetected()?"有":"无") + "指纹传感器");
                    // The checks run in order (sensor present, OS support, fingerprints enrolled)
                    // and stop at the first failure with a toast. Each failure calls
                    // setChecked(false), which re-enters this listener with false, so
                    // isFingerLockOpen is saved as false and the test row is hidden.
                    if(!manager.isHardwareDetected()){
                        T.showToast(mContext,"亲,您的设备还没有指纹传感器哦");
                        buttonView.setChecked(false);
                    }else if(!PukWayActivity.fingerCanUse()) {
                        T.showToast(mContext,"指纹解锁目前仅支持Android 6.0及以上系统");
                        buttonView.setChecked(false);
                    }else if(!manager.hasEnrolledFingerprints()){
                        T.showToast(mContext,"请先到系统设置中登记指纹");
                        buttonView.setChecked(false);
                    }else{
                        SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFingerLockOpen,true);
                        // Copying the current DB_Name into lockCheckDBName lets the comparison at
                        // the end of initView keep the toggle on the next time this screen opens.
                        SharePrefUtil.setString(mContext,SharePrefUtil.lockCheckDBName,SharePrefUtil.getStringValue(mContext,SharePrefUtil.DB_Name));
                        lockFinger_test.setVisibility(View.VISIBLE);
                    }
                }else{
                    SharePrefUtil.setBoolean(mContext,SharePrefUtil.isFingerLockOpen,false);
                    lockFinger_test.setVisibility(View.GONE);
                }
            }
        });

        lockFinger_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LockCheckActivity.class);
                intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Finger);
                startActivity(intent);
            }
        });

        // A name mismatch forces the toggle off. The listener is already attached, so a change
        // from checked saves isFingerLockOpen as false and hides the test row.
        if(!SharePrefUtil.getStringValue(mContext,SharePrefUtil.DB_Name).equals(SharePrefUtil.getStringValue(mContext,SharePrefUtil.lockCheckDBName))){
            lockFinger_ToggleButton.setChecked(false);
        }
    }

}
