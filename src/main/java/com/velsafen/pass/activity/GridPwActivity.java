/*
 * Shows the grid-password screen in a mode read from the launching Intent and hosts a
 * Grid9Fragment that receives that mode and the scan extra. onCreate reads the mode, titles the
 * bar to match, adds the fragment and then sets the lock behaviour. The mode also decides what the
 * key handler does: "check" hides the title bar, turns locking off and sends key presses to the
 * desktop.
 */
package com.velsafen.pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.fragment.Grid9Fragment;
import com.velsafen.pass.interfaces.TitleBarListen;

public class GridPwActivity extends IActivity {
    public static final String TAG = "grid9Type";

    private String grid9Type;
    private String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        setNeed2checkKey(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_grid_password);
        // getMode also fills scanResult as a side effect, so it must run before the fragment is
        // built with that value.
        grid9Type = getMode();
        initTitleBar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_content, Grid9Fragment.newInstance(this, grid9Type, scanResult, null, null, null, null, null, false));
        transaction.commit();
        initLockMode();
    }

    private void initLockMode() {
        if (getMode().equals("check")) {
            findViewById(R.id.id_titlebar).setVisibility(View.GONE);
            setCanBeLock(false);
        } else {
            setCanBeLock(true);
        }
    }

    public void initTitleBar() {
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        String msg = "";
        // Each listed mode maps to a title text, and a mode not listed leaves the title empty.
        // Only TYPE_SCAN also changes the bar's background.
        switch (grid9Type) {
            case "TYPE_SCAN":
                msg = "老用户";
                mTitleBar.setBackgroundColor();
                break;

            case "TYPE_CHANGE":
                msg = "设置文本密码";
                break;
            case "setting":
                msg = "设置手势密码";
                break;
            case "check":
                msg = "设置文本密码3";
                break;
            case "Modify":
                msg = "设置手势密码";
                break;
            case "TYPE_GET":
                msg = "设置文本密码";
                break;
            default:
                break;
        }
        mTitleBar.setMiddleTextView(msg);
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right() {

            }

            @Override
            public void To_Right2() {

            }

            @Override
            public void To_Left() {
                GridPwActivity.this.finish();
            }
        });
    }

    public String getMode() {
        Intent intent = getIntent();
        // Stores the scan extra in a field as well as returning the mode, so every call refreshes
        // scanResult.
        scanResult = intent.getStringExtra("SCAN_RESUTL");
        return intent.getStringExtra(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In check mode every key is consumed and the app goes to the desktop, so Back cannot
        // leave this screen. In setting mode the activity finishes and the key still reaches the
        // base handler.
        if (grid9Type.equals("check")) {
            go2Desktop();
            return true;
        }
        if (grid9Type.equals("setting"))
            this.finish();
        return super.onKeyDown(keyCode, event);
    }

}
