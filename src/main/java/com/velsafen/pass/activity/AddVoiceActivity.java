/*
 * Voice-adding screen that inflates its layout and sets up a title bar whose left button closes
 * the screen and whose right button is labelled for deleting.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.os.Bundle;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;

/**
 * 添加语音text
 */
public class AddVoiceActivity extends IActivity {

    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_voice);
        initViews();
        initTitleBar();
        initEvents();
    }

    private void initEvents() {

    }

    private void initViews() {

    }

    private void initTitleBar() {
        // The title bar is looked up under the id titlebar in this layout and kept in the
        // inherited mTitleBar field.
        mTitleBar = (TitleBarUI)findViewById(R.id.titlebar);
        mTitleBar.setRightText("删除");
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {

            }

            @Override
            public void To_Right2() {

            }
        });
    }
}
