/*
 * Screen for creating a contact entry with a name, URL, birthday, memo, icon and any number of
 * phone and email inputs. Phone and email rows are AddCutView instances kept in two
 * insertion-ordered maps, each keyed by a random 12-character tag. Checking a row's toggle appends
 * a new row, and unchecking removes the row whose tag matches. On the title bar's right action,
 * getEt joins the non-empty row values, the name and phones are validated, and a contact-type
 * StonePassBean is filled, saved and the screen finished. An icon picked in IconActivity returns
 * through onActivityResult into the bean, and onResume redraws it from there.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.AddCutView;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.ContactsResolverHelper;
import com.velsafen.pass.util.T;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddContactsActivity extends IActivity {
	/**
	 * context and mContext both refer to this activity and are used interchangeably below.
	 */
	private Context context=AddContactsActivity.this;
	@Bind(R.id.linear_contact)
	PercentLinearLayout linear_contact;
	@Bind(R.id.scrollView_contact)
	ScrollView scrollView_contact;
	@Bind(R.id.id_contact_select_icon)
	LetterImageView mIcon;
    @Bind(R.id.id_contact_input_name)
	EditText mName;
    @Bind(R.id.id_contact_url)
    EditText mUrl;
    @Bind(R.id.id_contact_bir)
    EditText mBir;
    @Bind(R.id.id_contact_input_memo)
    EditText mMemo;
    @Bind(R.id.id_contact_input_momelength)
    TextView mMemoLength;
    
    //动态添加输入框的容器
    private LinearLayout contact_linearLayout_phone;
    private LinearLayout contact_linearLayout_email;
    
	 /**
	  * Written only in onActivityResult when a built-in icon is picked; the bean's icon is what
	  * gets saved.
	  */
	 private String iconName="";// 图标名
    
	 
    /**
     * One bean lives for the whole screen. Its icon may be set before saving by onActivityResult,
     * and every other field is filled only in To_Right.
     */
    StonePassBean bean = new StonePassBean(StonePassBean.TYPE_CONTACT);
    private Context mContext=AddContactsActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 检查后台有没有密码
		 */
		setNeed2checkKey(true);
		setContentView(R.layout.activity_add_contacts);
        // Must run after setContentView so the views exist, and before initView, which
        // dereferences the bound fields.
        ButterKnife.bind(this);
        initView();
        initTitleBar();
	}
	//初始化
	private void initView(){
		/*
		 * 输入框和滑动布局设置
		 */
		mBir.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mName.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mUrl.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mMemo.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		scrollView_contact.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		linear_contact.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
        /*
         * 动态添加电话
         */
		contact_linearLayout_phone=(LinearLayout) findViewById(R.id.id_contact_linearLayout_phone);
		/*
		 * 创建第一个EditText
		 */
		final String phoneTag=FaceLockSetActivity.random.getNextString(12);
		// Inside the listener, this is the listener itself, so every phone row shares it: checking
		// any row appends a new one, and unchecking a row removes it. The removal branch finds the
		// row by buttonView.getTag(), so it depends on the tag passed to the AddCutView
		// constructor being set on that toggle.
		final AddCutView phoneCutView=new AddCutView(mContext,"请输入电话号码:",new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {//添加一个新的tiem
					String tag=FaceLockSetActivity.random.getNextString(12);
					AddCutView addCut=new AddCutView(mContext,"请输入电话号码:",this,tag);
					viewMap_p.put(tag, addCut);
					contact_linearLayout_phone.addView(addCut);
				} else {					
					String key=(String)buttonView.getTag();
					AddCutView addCut=viewMap_p.get(key);
					contact_linearLayout_phone.removeView(addCut);
					viewMap_p.remove(key);
				}
			}//onCheckedChanged
		},phoneTag);
		// The first row is registered like later rows, so getEt reads its value and unchecking it
		// removes it too.
		viewMap_p.put(phoneTag, phoneCutView);
		contact_linearLayout_phone.addView(phoneCutView);

		/*
		 * 动态添加电子邮件
		 */
		contact_linearLayout_email=(LinearLayout) findViewById(R.id.id_contact_linearLayout_email);
		/*
		 * 创建第一个EditText
		 */
		final String emailTag=FaceLockSetActivity.random.getNextString(12);
		// Mirrors the phone logic with viewMap_e and the email container, so phone and email rows
		// never mix.
		final AddCutView emailCutView=new AddCutView(mContext,"请输入电子邮件:",new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {//添加一个新的tiem
					String tag=FaceLockSetActivity.random.getNextString(12);
					AddCutView addCut=new AddCutView(mContext,"请输入电子邮件:",this,tag);
					viewMap_e.put(tag, addCut);
					contact_linearLayout_email.addView(addCut);
				} else {
					String key=(String)buttonView.getTag();
					AddCutView addCut=viewMap_e.get(key);
					contact_linearLayout_email.removeView(addCut);
					viewMap_e.remove(key);
				}
			}//onCheckedChanged
		},emailTag);
		viewMap_e.put(emailTag, emailCutView);
		contact_linearLayout_email.addView(emailCutView);
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	 /*
        	 * 用于设置更改过的备注头像
        	 */
           if(!TextUtils.isEmpty(bean.getIcon())){//联系人头像
           	// When returning from IconActivity, onActivityResult runs before onResume, so an icon
           	// chosen there is drawn here on the way back.
           	TypeConversion.getImageById(context, mIcon, bean.getIcon(), bean.getTitle());
           }
    }
	
	@OnClick(R.id.id_contact_select_icon)
	void selectIcon(){
		Intent intent=new Intent();
		intent.setClass(context, IconActivity.class);
		// Request code 1 is not checked on return; onActivityResult only tests resultCode.
		startActivityForResult(intent, 1);
	}
    
	@OnTextChanged(R.id.id_contact_input_memo)
	void remarkDatas(){
		String remarkStr=mMemo.getText().toString().trim();
		// Uses the trimmed length. For example, 50 characters shows the toast and the label
		// "50/50", and each further edit repeats the toast; the text itself is not cut here.
		if (remarkStr.length()>=50) {
			DialogUtils.showToast(act, "文本长度已达上限");
		}
		mMemoLength.setText(remarkStr.length()+"/50");
	}
	
	private void initTitleBar() {
		TitleBarUI.initTitleBar(context, "新增联系人", new TitleBarListen() {
			
			@Override
			public void To_Right2() {
				
			}
			
			@Override
			public void To_Right() {
				/*
	        	 * 处理电话数据
	        	 */
				String phones =getEt(viewMap_p);
				// getEt appends the separator after every non-empty value, so an empty result
				// means no phone row has any text.
				String email=getEt(viewMap_e);
				// Only the name and at least one phone are required; email, URL, birthday and memo
				// may be empty.
				if (TextUtils.isEmpty(mName.getText().toString().trim())) {
					T.showToast(context, "姓名不能为空");
				} else if (TextUtils.isEmpty(phones)) {
					T.showToast(context, "电话号码不能为空");
				} else {
					DialogUtils.showToast(context, "保存成功");
					bean.setTitle(mName.getText().toString().trim());
					bean.setContact_phone(phones);
					bean.setContact_email(email);
					bean.setContact_url(mUrl.getText().toString().trim());
					bean.setContact_birthday(mBir.getText().toString().trim());
					bean.setMemo(mMemo.getText().toString().trim());
					// An icon chosen earlier in onActivityResult is kept; otherwise the icon view
					// supplies a random colour value to store.
					if (TextUtils.isEmpty(bean.getIcon())) {  
						String colorFlag=mIcon.randomColor();
						bean.setIcon(colorFlag); 
					}
					bean.setMemo(mMemo.getText().toString().trim());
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
		// mTitleBar is not declared in this class and is assigned only after initTitleBar has set
		// up the bar.
		mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setBackgroundColor(0xffe4e4e4);
        mTitleBar.setRightText("存储");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, whatever the requestCode; a cancelled result (0) goes
		// straight to super.
		if (resultCode==1) {
			String icon=data.getStringExtra(ClipActivity.IMGSTR);
			// An empty IMGSTR extra means a built-in icon: its int id (0 when the extra is absent)
			// is turned into a name and stored, and onResume draws it. A non-empty string is
			// decoded by ClipActivity, rounded with radius 300, shown at once and stored as the
			// icon.
			if (TextUtils.isEmpty(icon)) {
				iconName=TypeConversion.getImageNameById(context, data.getIntExtra("iconId", 0));
				bean.setIcon(iconName);
			} else {
				T.showToast(mContext, "img:"+icon);
					Bitmap bitmap=BitmapUtil.toRoundCorner(ClipActivity.getImgBitmap(icon), 300.0F);
					mIcon.setImageBitmap(bitmap);
					bean.setIcon(icon);
			}
		}
		// Here super runs after the result is handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//新增电话号保存
	private Map<String, AddCutView> viewMap_p = new LinkedHashMap<String, AddCutView>();
	//新增邮箱保存
	private Map<String, AddCutView> viewMap_e = new LinkedHashMap<String, AddCutView>();
	
	/**
	 * 获得字段
	 */
	public static String getEt(Map<String, AddCutView> viewMap){
		// LinkedHashMap keeps insertion order, so values are joined in the order rows were added.
		// Each non-empty value is followed by ContactsResolverHelper.addStr: rows "123", "" and
		// "456" give "123"+addStr+"456"+addStr. An empty map, or rows that are all empty, give "".
		StringBuilder stringBuilder=new StringBuilder();
		for (String key : viewMap.keySet()) {				
			AddCutView addCutView=viewMap.get(key);
			if (!TextUtils.isEmpty(addCutView.getEtStr())) {
				stringBuilder.append(addCutView.getEtStr()+ContactsResolverHelper.addStr);
			}
		}
		return stringBuilder.toString();
	}
	
}
