/*
 * Edits a stored contact record. onCreate binds the views and sets up the title bar; initEvents
 * then loads the StonePassBean whose id arrives in the "position" extra, fills the text fields and
 * builds one AddCutView row for each stored phone and email. Phone and email rows are tracked in
 * viewMap_p and viewMap_e under random 12-character tags, and each row's toggle adds or drops rows
 * in both the layout and its map. The title bar's right action reads the maps back, checks name
 * and phone, copies every field into bean and saves it. The favorite toggle saves at once, the
 * icon comes back through onActivityResult, and delete passes bean to BackHomeFragment.
 */
package com.velsafen.pass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.customview.AddCutView;
import com.velsafen.pass.customview.LetterImageView;
import com.velsafen.pass.customview.PercentLinearLayout;
import com.velsafen.pass.customview.SquaredImageView;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.dialog.DialogUtils;
import com.velsafen.pass.dissociation.BackHomeFragment;
import com.velsafen.pass.dissociation.TypeConversion;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.BitmapUtil;
import com.velsafen.pass.util.ContactsResolverHelper;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.T;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditContactActivity extends IActivity {
	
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
	@Bind(R.id.id_contact_collect)
	SquaredImageView mCollect;
	@Bind(R.id.scrollView_contact)
	ScrollView scrollView_contact;
	@Bind(R.id.id_contact_delect)
	ImageButton mDelect;
	@Bind(R.id.linear_contact)
	PercentLinearLayout linear_contact;
	
	/**
	 * Database id from the "position" extra; it is 0 when the extra is absent.
	 */
	private long mPosition;
	private Context context = this;
	private Context mContext = this;
	private String isFavorite;
	/**
	 * Starts as a new contact-type bean; initEvents replaces it with the loaded record, so every
	 * later edit and save acts on that record.
	 */
	StonePassBean bean = new StonePassBean(StonePassBean.TYPE_CONTACT);
	/**
	 * Containers that hold the phone and email rows; rows are added to and removed from these in
	 * step with the maps below.
	 */
	private LinearLayout contact_linearLayout_phone;
	private LinearLayout contact_linearLayout_email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		ButterKnife.bind(this);
		initTitleBar();
		initEvents();
		InitBut.methodInitButton(context,R.id.id_contact_delect);
		
	}
	 
	@Override
	protected void onResume() {
		// Redraws the icon from bean after returning from IconActivity. The iconId branch of
		// onActivityResult only stores the icon name, and onActivityResult runs before onResume,
		// so this is where that choice appears on screen.
		super.onResume();
		TypeConversion.getImageById(context, mIcon,
				bean.getIcon(), bean.getTitle());
	}
	
	@OnClick(R.id.id_contact_delect)
	void delectData(){
		// The bean passed here is the loaded record with any unsaved field edits left out, since
		// fields are copied into it only on save.
		BackHomeFragment.startFragment(act, bean,FragmengActivity.TYPE_CONTACT);
	}

	@OnClick(R.id.id_contact_select_icon)
	void selectIcon() {// click the local icon
		Intent intent = new Intent();
		intent.setClass(context, IconActivity.class);
		// onActivityResult does not check the request code 1, so any returned result carrying data
		// is treated as an icon choice.
		startActivityForResult(intent, 1);
	}

	@OnTextChanged(R.id.id_contact_input_memo)
	void remarkDatas() {
		// The count uses trimmed text, so "abc  " shows "3/50". Once the trimmed length reaches
		// 50, every further change shows the limit toast, but the text is not shortened here.
		String remarkStr = mMemo.getText().toString().trim();
		if (remarkStr.length() >= 50) {
			DialogUtils.showToast(act, "文本长度已达上限");
		}
		mMemoLength.setText(remarkStr.length() + "/" + 50);

	}
	
	@OnClick(R.id.id_contact_collect)
	void setCollect(){
		String msg = "";
		// Toggles the pinned state and saves it immediately, apart from the title bar's save. The
		// icon shows the new state.
		if (!bean.isTop()) {
			msg = "置顶成功";
			bean.top();
			bean.save();
			mCollect.setImageResource(R.drawable.id_having_collect);
		} else {
			msg = "取消置顶成功";
			bean.down();
			bean.save();
			mCollect.setImageResource(R.drawable.id_no_collect);
		}
		DialogUtils.showToast(context, msg);
	}
	
	/**
	 * LinkedHashMap iterates in insertion order, so the rows are read back in the order they were
	 * added to the layout.
	 */
	private Map<String, AddCutView> viewMap_p = new LinkedHashMap<String, AddCutView>();
	private Map<String, AddCutView> viewMap_e = new LinkedHashMap<String, AddCutView>();
	
	private void initEvents() {
		mCollect.setVisibility(View.VISIBLE);
		mDelect.setVisibility(View.VISIBLE);
		mPosition = getIntent().getLongExtra("position", 0);
		// The record must be loaded before the fields below are filled, because each one reads
		// from bean.
		bean = StonePassBean.findById(StonePassBean.class, mPosition);
		
		//Name
		mName.setText(bean.getTitle());
		
		//Phone
		contact_linearLayout_phone = (LinearLayout) findViewById(R.id.id_contact_linearLayout_phone);
		String contact_phone = bean.getContact_phone();
		// The last argument picks which blank-row form initView builds when no stored value
		// exists.
		initEt(contact_phone,contact_linearLayout_phone,"请输入电话号码",viewMap_p,true);
		
		//Email
		contact_linearLayout_email = (LinearLayout) findViewById(R.id.id_contact_linearLayout_email);
		String contact_email= bean.getContact_email();
		initEt(contact_email,contact_linearLayout_email,"请输入电子邮件",viewMap_e,false);
		
		//Memo
		mMemo.setText(bean.getMemo());
		
		//Url
		mUrl.setText(bean.getContact_url());
		
		//Birthday
		mBir.setText(bean.getContact_birthday());
		
		// The same shared listener goes on the scroll view and on each text field, so a downward
		// swipe that starts on a field also hides the keyboard.
		scrollView_contact
				.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);

		mBir.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mName.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mUrl.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		mMemo.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
		
		// 显示数据
		TypeConversion.getImageById(context, mIcon,
				bean.getIcon(),bean.getTitle());
		isFavorite = bean.getFavorite();
		// Sets the collect icon to match the stored pinned state, so a later setCollect toggle
		// starts from what is shown.
		if (!bean.isTop()) {
			mCollect.setImageResource(R.drawable.id_no_collect);
		} else {
			mCollect.setImageResource(R.drawable.id_having_collect);
		}
		
	}
	
	/**
	 * Adds one empty row for phone or email. A checked toggle adds another empty row that reuses
	 * the same listener through this, so new rows can grow the list in turn; an unchecked toggle
	 * removes the row whose tag it carries.
	 */
	private void initView(boolean isPhone) {
		if (isPhone) {
			contact_linearLayout_phone = (LinearLayout) findViewById(R.id.id_contact_linearLayout_phone);
			final String viewTag = FaceLockSetActivity.random.getNextString(12);
			final AddCutView addCutView = new AddCutView(mContext,"请输入电话号码:",
					new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								String viewTag = FaceLockSetActivity.random
										.getNextString(12);
								AddCutView addCutView  = new AddCutView(mContext,"请输入电话号码:",this,viewTag);
								viewMap_p.put(viewTag, addCutView);
								contact_linearLayout_phone.addView(addCutView);
								
							} else {//减
								// The toggle's tag works as the map key, so the row to remove is
								// found without searching the layout.
								String viewTag = (String)buttonView.getTag();
								AddCutView addCutView = viewMap_p.get(viewTag);
								contact_linearLayout_phone.removeView(addCutView);
								viewMap_p.remove(viewTag);
								
							}
						}
					},viewTag);
			viewMap_p.put(viewTag, addCutView);
			contact_linearLayout_phone.addView(addCutView);
		}else{
			contact_linearLayout_email = (LinearLayout) findViewById(R.id.id_contact_linearLayout_email);
			final String viewTag = FaceLockSetActivity.random.getNextString(12);
			final AddCutView addCutView = new AddCutView(mContext,"请输入电子邮件:",
					new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								String viewTag = FaceLockSetActivity.random
										.getNextString(12);
								AddCutView addCutView  = new AddCutView(mContext,"请输入电子邮件:",this,viewTag);
								viewMap_e.put(viewTag, addCutView);
								contact_linearLayout_email.addView(addCutView);
								
							} else {//减
								String viewTag = (String)buttonView.getTag();
								AddCutView addCutView = viewMap_e.get(viewTag);
								contact_linearLayout_email.removeView(addCutView);
								viewMap_e.remove(viewTag);
								
							}
						}
					},viewTag);
			viewMap_e.put(viewTag, addCutView);
			contact_linearLayout_email.addView(addCutView);
		}
	}
	/**
	 * 初始化EditText
	 */
	private void initEt(String contact, final LinearLayout contact_linearLayout,
			final String hint, final Map<String, AddCutView> map, boolean isPhone) {
		// Splitting on ContactsResolverHelper.addStr gives one piece per stored value. For
		// "a<sep><sep>b" the pieces are "a", "" and "b": the empty middle piece is skipped and two
		// rows are built. For "" the pieces are just "", so the length-1 branch adds one blank
		// row. A separator-only string splits to zero pieces and reaches the else branch.
		String[] arr = contact.split(ContactsResolverHelper.addStr);
		L.i("initEt", "initEt----->contact:"+contact);
		if (arr.length >= 1) {
			for (int i = 0; i < arr.length; i++) {
				final String str = arr[i];
				if (!TextUtils.isEmpty(str)) {
					L.i("initEt", "initEt----->str:"+str);
					final String viewTag = FaceLockSetActivity.random
							.getNextString(12);
					boolean isVisibility = true;
					// isVisibility is false only for the row made from the final piece; AddCutView
					// receives it along with the trimmed value.
					if (i == (arr.length-1)) {
						isVisibility = false;
					}
					final AddCutView addCutView = new AddCutView(mContext,
							hint, str.trim(),
							new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										// A row added here starts empty and shares this listener,
										// so it can add or remove rows just like the prefilled
										// ones.
										String viewTag = FaceLockSetActivity.random
												.getNextString(12);
										AddCutView addCutView = new AddCutView(
												mContext, hint, this, viewTag);
										map.put(viewTag, addCutView);
										contact_linearLayout
												.addView(addCutView);

									} else {// 减
										String viewTag = (String) buttonView
												.getTag();
										AddCutView addCutView = map
												.get(viewTag);
										contact_linearLayout
												.removeView(addCutView);
										map.remove(viewTag);

									}
								}
							}, viewTag,isVisibility);
					map.put(viewTag, addCutView);
					contact_linearLayout.addView(addCutView);
				} else if (arr.length == 1) {
					L.i("initEt", "initEt----->new1");
					initView(isPhone);
				}
			}
		} else {
			L.i("initEt", "initEt----->new2");
			initView(isPhone);
		}
	}
	private void initTitleBar() {
		mTitleBar = (TitleBarUI) this.findViewById(R.id.common_titlebar);
		mTitleBar.setRightText("存储");
		mTitleBar.setMiddleTextView("编辑联系人");
		mTitleBar.setBackgroundColor(Color.parseColor("#FFE4E4E4"));
		mTitleBar.setListener(new TitleBarListen() {
			@Override
			public void To_Right() {
				// Name is checked before phones, so only the first missing value is reported. An
				// empty email string passes and is saved as is.
				String phones = AddContactsActivity.getEt(viewMap_p);
				String email = AddContactsActivity.getEt(viewMap_e);
				if (TextUtils.isEmpty(mName.getText().toString().trim())) {
					T.showToast(context, "姓名不能为空");
				}else if (TextUtils.isEmpty(phones)) {
					T.showToast(context, "电话号码不能为空");
				}else {
					// The success toast shows before the fields are written and saved.
					DialogUtils.showToast(context, "保存成功");
					bean.setTitle(mName.getText().toString().trim());
					bean.setContact_phone(phones);
					bean.setContact_email(email);
					bean.setContact_url(mUrl.getText().toString().trim());
					bean.setContact_birthday(mBir.getText().toString().trim());
					bean.setMemo(mMemo.getText().toString().trim());
					// A random colour is stored only when no icon was chosen earlier or loaded
					// with the record.
					if (TextUtils.isEmpty(bean.getIcon())) {// 如果用户未进行选择,随机选一个颜色
						String colorFlag = mIcon.randomColor();
						bean.setIcon(colorFlag);
					}
					bean.setMemo(mMemo.getText().toString().trim());
					// Config.isSync is cleared after the save, then the activity closes.
					bean.saveAndUpdateModify();
					Config.isSync = false;
					finish();
				}
			}

			@Override
			public void To_Left() {
				finish();
			}

			@Override
			public void To_Right2() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent ends here, as when the picker returns without a result, and leaves
		// the current icon unchanged.
		if (data == null) {
			return;
		}
		// An empty ClipActivity.IMGSTR extra means a built-in icon was picked: the iconId extra,
		// defaulting to 0, is turned into a name and drawn in onResume. Otherwise the clipped
		// image string is drawn at once with corner radius 300 and stored.
		final String icon = data.getStringExtra(ClipActivity.IMGSTR);
		if (TextUtils.isEmpty(icon)) {
			int icon_id = data.getIntExtra("iconId", 0);
			String iconName = TypeConversion.getImageNameById(context, icon_id);
			bean.setIcon(iconName);
		} else {
			// 显示
			mIcon.setImageBitmap(BitmapUtil.toRoundCorner(ClipActivity.getImgBitmap(icon), 300));
			bean.setIcon(icon);
		}
	}
}
