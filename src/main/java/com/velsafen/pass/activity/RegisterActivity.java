/*
 * Lets a new user choose a password by typing it twice. ButterKnife binds the views, routes edits
 * of the second box to setSecondInput and sends the confirm button to creatUser. Losing focus on
 * the first box and editing the second each update that box's check icon. creatUser checks length,
 * format and match in that order and writes any error into mHint. For a valid pair it requires a
 * current User that is not yet initialised, then shows a progress dialog.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.CallBackListener;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dissociation.SoftInputManage;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.RegexChecks;

public class RegisterActivity extends IActivity {

    @Bind(R.id.register_first_input_content)
    EditText firstPW;				//第一个密码框
    @Bind(R.id.register_second_input_content)
    EditText secondPW;				//第二个密码框
    @Bind(R.id.register_first_input_left_pic)
    ImageView passImg;				//第一个密码框的校验图片
    @Bind(R.id.register_second_input_left_pic)
    ImageView confirmPassImg;		//第二个密码框的校验图片
    @Bind(R.id.register_default_icon)
    ImageView icon;					//顶部小图标
    @Bind(R.id.id_register_layout)
    PercentRelativeLayout layout;	//最外层布局文件
    @Bind(R.id.id_register_hint)
    TextView mHint;					//提示文字
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are already false while the base
        // class's onCreate runs.
        setNeed2checkKey(false);
        setCanBeLock(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_register);

        // Must come after setContentView, because the views are found in the inflated layout, and
        // before initTitleBar and initEvents, which use the bound fields.
        ButterKnife.bind(this);

        initTitleBar();
        initEvents();
        initButton();
    }

    private void initButton() {
        new InitBut().methodInitButton(R.id.register_confirm,this);
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root height minus layout height measures the space taken away. A root of 1920
                // and a layout of 1100 give 820, so the icon is hidden; a difference of 100 or
                // less shows it again.
                int heightDiff = layout.getRootView().getHeight() - layout.getHeight();
                if (heightDiff > 100) {           //如果高度差超过100像素，就很有可能是有软键盘...
                    icon.setVisibility(View.GONE);
                } else{
                    icon.setVisibility(View.VISIBLE);
                }
            }
        });

        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setBackgroundColor();
        mTitleBar.setMiddleTextView("新用户");
        mTitleBar.setListener(new TitleBarListen() {

            @Override
            public void To_Right2() {
            }

            @Override
            public void To_Right() {
            }

            @Override
            public void To_Left() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Cleared again so the flag is false when the base class's onResume runs.
        setNeed2checkKey(false);
        super.onResume();
    }

    /**
     * The icon becomes verify_true only when the trimmed second entry passes
     * RegexChecks.checkUserPwd and equals the trimmed first entry; otherwise it shows
     * verify_error.
     */
    @OnTextChanged(R.id.register_second_input_content)			//动态设置第二次输入密码时的图标
    void setSecondInput(){
        if (RegexChecks.checkUserPwd(secondPW.getText().toString().trim()) && firstPW.getText().toString().trim().equals(secondPW.getText().toString().trim())) {

            confirmPassImg.setImageResource(R.drawable.verify_true);
        }
        else {
            confirmPassImg.setImageResource(R.drawable.verify_error);
        }
    }

    @OnClick(R.id.register_confirm)						//点击确认，创建用户
    void creatUser() {
        SoftInputManage.hintKbTwo(act);					//关闭软键盘
        String pwd = firstPW.getText().toString();		//获取第一次输入的密码
        String pwdFirm = secondPW.getText().toString();	//获取第二次输入的密码
        // The length rule applies only to non-empty input, so an empty password skips it and is
        // judged by RegexChecks.checkUserPwd. Only the lower bound of 6 is checked here.
        if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
            mHint.setText("密码长度错误，请输入6位-20位密码");
        }
        else if (!RegexChecks.checkUserPwd(pwd)) {		//检测密码格式
            mHint.setText("密码格式不正确");
        }
        else if (pwd.equals(pwdFirm)) {					//第一次和第二次密码以及格式都没问题
            User user = User.getCurUser();					//取出当前user
            // Registration may go on only while the current user is not initialised; an
            // initialised one aborts with a RuntimeException.
            if (user.hasInit()) {
                throw new RuntimeException("step error");
            }
            new CallBackListener() {
                public void onPost(ServerResponse response) {

                    mHint.setText(response.getDialogMsg());
                }
            };
            // The progress dialog has an empty message and is kept in the inherited dialog field.
            dialog = CustomDialogLJY.showMyProgressDialog("", mContext);
        }
        else {
            mHint.setText("两次密码不一致");
        }
    }

    private void initEvents() {
        firstPW.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override			//判断是否获得焦点
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the first box and the box holds text; an
                // empty box keeps whatever icon it had.
                if (!hasFocus) {
                    //失去焦点时判断是否有输入
                    if (firstPW.getText().toString().length()!= 0) {
                        //检查第一个输入框的密码格式
                        if (!RegexChecks.checkUserPwd(firstPW.getText().toString().trim())) {
                            //匹配失败
                            passImg.setImageResource(R.drawable.verify_error);
                        }
                        else {
                            //匹配成功
                            passImg.setImageResource(R.drawable.verify_true);
                        }
                    }
                }
            }
        });
    }
}
