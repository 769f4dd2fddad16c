/*
 * Screen for creating a password entry with a name, URL, account, password, remark and icon. Each
 * password edit recomputes a security level and updates the strength view, and tapping that view
 * fills in a generated password. The title bar's right action requires a name, account and
 * password, then fills a password-type StonePassBean, defaulting its icon to "head_stonete". It
 * then saves the bean, clears Config.isSync and finishes. The icon flow through IconActivity and
 * onActivityResult works as on the contact screen.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.SquaredImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.PwdUtil;

public class AddPassWordActivity extends IActivity {
	private Context context=AddPassWordActivity.this;
	@Bind(R.id.id_select_icon)
	LetterImageView mIcon;
    @Bind(R.id.id_add_pw_input_name)
	EditText appName;
    @Bind(R.id.id_add_pw_input_remark)
    EditText mRemark;
    @Bind(R.id.id_add_pw_input_url)
    EditText mUrl;
    @Bind(R.id.id_add_pw_input_id)
    EditText mUsername;
    @Bind(R.id.id_add_pw_input_password)
    EditText mPassword;
    @Bind(R.id.id_add_pw_StrongePw)
    SquaredImageView toStrongePw;
    @Bind(R.id.id_add_pw_input_remark_data)
    TextView remarkData;
    
	 private String iconName="";// 头像名
    StonePassBean bean = new StonePassBean(StonePassBean.TYPE_PASSWORD);
    private Context mContext=AddPassWordActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 检查后台有没有密码
		 */
		setNeed2checkKey(true);
		setContentView(R.layout.id_add_pw);
        // Must come before initTitleBar and the touch listeners, which use bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        /*
		 * 输入框布局设置
		 */
        mPassword.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
        mUrl.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		appName.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mUsername.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
           // onActivityResult runs before onResume on return from IconActivity, so a newly chosen
           // icon is drawn here.
           if(!TextUtils.isEmpty(bean.getIcon())){//密码头像
           	TypeConversion.getImageById(context, mIcon, bean.getIcon(), bean.getTitle());
           }
    }
    
	@OnClick(R.id.id_add_pw_StrongePw)
	void toStrongePw(){
		//生成强密码
	    mPassword.setText(PwdUtil.generatePwd());
	    // Moves the cursor to the end of the new text. The setText above already triggered
	    // passwordStronge through the text watcher.
	    mPassword.setSelection(mPassword.getText().length());
	}
	@OnClick(R.id.id_select_icon)
	void selectIcon(){
		Intent intent=new Intent();
		intent.setClass(context, IconActivity.class);
		startActivityForResult(intent, 1);
	}
	@OnTextChanged(R.id.id_add_pw_input_password)
	void passwordStronge(){
		String pwd= mPassword.getText().toString().trim();
    	// Scores the trimmed text, so leading and trailing spaces affect neither the level nor the
    	// length passed on.
    	int secLevel=PwdUtil.CheckSecurity(pwd);
    	EditPasswordActivity.ChangeUiForSecLevel(context, toStrongePw, secLevel, pwd.length());
	}
	
	@OnTextChanged(R.id.id_add_pw_input_remark)
	void remarkDatas(){
		String remarkStr=mRemark.getText().toString().trim();
		if (remarkStr.length()>=50) {
			// Reached for 50 or more trimmed characters; it shows on each further edit and does
			// not cut the text.
			DialogUtils.showToast(act, "文本长度已达上限");
		}
		remarkData.setText(remarkStr.length()+"/50");
	}
	
	
	
	private void initTitleBar() {
        TitleBarUI.initTitleBar(mContext, "新增密码", new TitleBarListen() {
			
			@Override
			public void To_Right2() {
				
			}
			
			@Override
			public void To_Right() {
				// Checked in order: name, then account, then password, and only the first failure
				// is shown; URL and remark may be empty.
				if (TextUtils.isEmpty(appName.getText().toString().trim())) {
					DialogUtils.showToast(context, "名称不能为空");
				} else if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
					DialogUtils.showToast(context, "账号不能为空");
				} else if (TextUtils.isEmpty(mPassword.getText().toString().trim())) {
					DialogUtils.showToast(context, "密码不能为空");
				} else {
					DialogUtils.showToast(context, "保存成功");
					bean.setTitle(appName.getText().toString().trim());
					bean.setPw_userUrl(mUrl.getText().toString().trim());
					bean.setUserName(mUsername.getText().toString().trim());
					// The password is stored trimmed, so leading and trailing spaces typed by the
					// user are dropped.
					bean.setPw_userPwd(mPassword.getText().toString().trim());
					// Replaces the icon only when none was picked through onActivityResult.
					if (TextUtils.isEmpty(bean.getIcon())) {  
						bean.setIcon("head_stonete"); 
					}
					bean.setMemo(mRemark.getText().toString().trim());
					bean.saveAndUpdateModify();
					Config.isSync=false;
					finish();
				}
			}
			
			@Override
			public void To_Left() {
				finish();
			}
		});
		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setBackgroundColor(0xffe4e4e4);
        mTitleBar.setRightText("存储");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the contact screen, super runs before the result is handled.
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, whatever the requestCode. An empty IMGSTR extra stores a
		// built-in icon name looked up from iconId (0 when absent). Otherwise the clipped image is
		// rounded with radius 300, shown and stored.
		if (resultCode==1) {
			String icon=data.getStringExtra(ClipActivity.IMGSTR);
			if (TextUtils.isEmpty(icon)) {
				iconName=TypeConversion.getImageNameById(context, data.getIntExtra("iconId", 0));
				bean.setIcon(iconName);
			} else {
					Bitmap bitmap=BitmapUtil.toRoundCorner(ClipActivity.getImgBitmap(icon), 300.0F);
					mIcon.setImageBitmap(bitmap);
					bean.setIcon(icon);
			}
		}
	}
}
