/*
 * Screen where the user enters a title and body text and stores them as a new text record.
 * onCreate inflates the layout, binds the two inputs through ButterKnife, sets up the title bar,
 * and gives both inputs the shared swipe-down listener that hides the keyboard; the right title
 * bar button does the saving.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.interfaces.TitleBarListen;

/**
 * 添加文本Activity
 */
public class AddTextActivity extends IActivity {
    private Context context = this;

    private String iconName = "";

    @Bind(R.id.id_add_text_input_title)
    EditText addTitle;
    @Bind(R.id.id_add_text_input_content)
    EditText addContent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_add_text);
        // Must follow setContentView, since binding looks views up in the inflated layout, and
        // must come before any use of addTitle or addContent.
        ButterKnife.bind(this);
        initTitleBar();
        addTitle.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
        addContent.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);

    }


    private void initTitleBar() {
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setMiddleTextView("添加文本");
        mTitleBar.setBackgroundColor(0xffe4e4e4);
        mTitleBar.setRightText("存储");
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Left() {
                finish();
            }

            @Override
            public void To_Right() {
                //保存添加的文字
                if(TextUtils.isEmpty(addTitle.getText().toString().trim())){
                    DialogUtils.showToast(context,"名称不能为空");
                }else{
                    StonePassBean textBean = new StonePassBean(StonePassBean.TYPE_TEXT);
                    textBean.setTitle(addTitle.getText().toString().trim());
                    textBean.setContent(addContent.getText().toString().trim());
                    // Both values are stored trimmed, and the screen closes right after the save
                    // and the toast.
                    textBean.saveAndUpdateModify();
                    DialogUtils.showToast(context,"保存成功");
                    finish();
                }

            }

            @Override
            public void To_Right2() {

            }
        });
    }
}
