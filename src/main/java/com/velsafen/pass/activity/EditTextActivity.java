/*
 * Shows one stored text record, with its title and content, for editing. onCreate binds the views,
 * loads the record named by the "position" extra into textBean, and sets up a title bar whose
 * right action saves the edited title and content and closes the screen. The pin and delete
 * buttons act on the same textBean. The title and content fields share EditPasswordActivity's
 * static swipe-down keyboard listener, so the start point of a drag is shared with that screen's
 * fields.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.SquaredImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.BackHomeFragment;
import com.velsafen.pass.interfaces.TitleBarListen;

public class EditTextActivity extends IActivity {


    @Bind(R.id.id_add_text_input_title)//标题
            EditText textEditTitle;
    @Bind(R.id.id_add_text_input_content)//内容
            EditText textEditContent;

    @Bind(R.id.id_text_look_delect)
    ImageButton delect;
    @Bind(R.id.id_text_stick)//收藏
            SquaredImageView stick;
    @Bind(R.id.id_text_stick_flag)//收藏
            SquaredImageView stickFlag;
    private long mPosition;

    private String favoriteState;

    private String isFavorite;

    private Context context = this;
    private StonePassBean textBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_add_text);
        // Binding must come before initViews, which reads and writes the bound fields and loads
        // textBean for every later handler.
        ButterKnife.bind(this);
        initViews();
        initTitleBar();
        InitBut.methodInitButton(context, R.id.id_text_look_delect);
        textEditTitle.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
        textEditContent.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // 获取从编辑页面传递过来的信息，然后把相对应的信息现实出来
        stick.setVisibility(View.VISIBLE);
        delect.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        mPosition = intent.getLongExtra("position", 0);
        // A missing position extra gives id 0; if no record matches, textBean is null and the
        // next lines fail.
        textBean = StonePassBean.findById(StonePassBean.class, mPosition);
        textEditTitle.setText(textBean.getTitle(true));
        textEditContent.setText(textBean.getContent(true));
        isFavorite = textBean.getFavorite();
        // The pin image follows the stored top state when the screen opens, and setStick keeps it
        // in step afterwards.
        if (!textBean.isTop()) {
            stick.setImageResource(R.drawable.id_no_collect);
        } else {
            stick.setImageResource(R.drawable.id_having_collect);
        }
    }

    private void initTitleBar() {
        // 设置顶上标题栏以及事件
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setRightText("存储");
        mTitleBar.setMiddleTextView("编辑文本");
        mTitleBar.setBackgroundColor(0xffe4e4e4);//设置顶部颜色
        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Right2() {

            }

            @Override
            public void To_Right() {
                // Only the title is required; empty or whitespace-only content is saved as an
                // empty string after trimming.
                if (TextUtils.isEmpty(textEditTitle.getText().toString().trim())) {
                    DialogUtils.showToast(context, "名称不能为空");
                } else {
                    DialogUtils.showToast(context, "保存成功");
                    textBean.setTitle(textEditTitle.getText().toString().trim());
                    textBean.setContent(textEditContent.getText().toString().trim());
                    // Title and content are saved together here, while pin changes are saved by
                    // setStick as soon as they are made.
                    textBean.saveAndUpdateModify();
                    finish();//关闭该窗口
                }
            }

            @Override
            public void To_Left() {
                finish();
            }
        });
    }
    @OnClick(R.id.id_text_look_delect)//删除所选条目
            void setDelectText(){
        // The record and the text type are handed to BackHomeFragment; this method does not call
        // finish.
        BackHomeFragment.startFragment(act, textBean, FragmengActivity.TYPE_TEXT);
    }
    @OnClick(R.id.id_text_stick)//收藏所选条目
            void setStick(){
            //设置收藏按钮状态
        String msg;
        // Toggles the top state and saves at once, then shows the matching image and a toast. A
        // second tap undoes the first.
        if (!textBean.isTop()) {
            msg = "置顶成功";
            textBean.top();
            textBean.save();
            stick.setImageResource(R.drawable.id_having_collect);
        }else {
            msg = "取消置顶成功";
            textBean.down();
            textBean.save();
            stick.setImageResource(R.drawable.id_no_collect);
        }
        DialogUtils.showToast(context,msg);
    }
}
