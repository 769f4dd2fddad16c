/*
 * Shows the about screen. onCreate sets the layout, binds views so a click on the feedback item
 * reaches toFeedBack, which opens FeedbackActivity, and then sets the title bar text.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.TitleBarUI;

public class AboutUsActivity extends IActivity{
    private Activity mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_setting_aboutus);
        // Binding must come after setContentView, because the binder looks the feedback view up in
        // the inflated layout.
        ButterKnife.bind(this);
        initTitleBar();
    }

    @OnClick(R.id.id_setting_aboutus_feekback)
    void toFeedBack(){
        startActivity(new Intent(act,FeedbackActivity.class));
    }
    //初始化标题栏
    private void initTitleBar() {
        TitleBarUI.initTitleBar(mContext,"关于我们");
    }
}
