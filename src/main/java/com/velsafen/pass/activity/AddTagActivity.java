/*
 * Collects a tag name typed by the user and returns it to the calling screen as an activity
 * result. onCreate inflates the layout, loads the bean whose id came in the intent, then sets up
 * the input field, and addTagClick handles the confirm and cancel buttons.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.fragment.PicttureFragment;

/**
 * 下划标签内容输入界面
 */
public class AddTagActivity extends IActivity {
    private StonePassBean stonePassBean;
    private EditText edit_info;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        initBean();
        initView();
    }

    private void initView() {
        edit_info = (EditText) findViewById(R.id.addtag_edit_info);
        edit_info.setHint("请输入标签内容");
    }

    private void initBean() {
        // If the extra is missing, id 0 is passed to the lookup as is.
        long id = getIntent().getLongExtra(PicttureFragment.PicBeanId, 0);
        stonePassBean = StonePassBean.findById(StonePassBean.class, id);
    }

    public void addTagClick(View v) {
        switch (v.getId()) {
            case R.id.addtag_confirm_btn:
                // Appending an empty string turns the Editable into a String; the text is not
                // trimmed, so spaces alone count as a name.
                String tagName = edit_info.getText() + "";
                if (!TextUtils.isEmpty(tagName)) {
                    // With an empty name no result is set, so the caller sees a cancel.
                    setResult(444, new Intent().putExtra("name", tagName));
                }
                finish();
                break;
            case R.id.addtag_cancle_btn:
                finish();
                break;
        }
    }
}
