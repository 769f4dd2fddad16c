/*
 * Runs the password screen that checks, creates, changes or clear-checks the app's unlock
 * password, with the mode taken from the LockType intent extra. onCreate reads the mode, may
 * launch a CartoonActivity tutorial, and sets the base class's lock flags. It then builds views,
 * background and input fragment in that order, because the later steps use views found by
 * initView. A radio group swaps between gesture, numeric and character fragments, and each one is
 * handed this activity's text views and lock overlay to update. In Check mode a 30-minute keyboard
 * lockout stored in preferences is shown as a countdown, and back goes to the home screen.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.fragment.CharacterPasswordFragment;
import com.velsafen.pass.fragment.Grid9Fragment;
import com.velsafen.pass.fragment.NumberPassWordFragment;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.SharePrefUtil;

public class LockPassWordActivity extends IActivity implements DialogListener{

	private Activity mContext=this;
	public static final String LockType="LockType";
	
	public static final String LockType_SetCheck="LockType_SetCheck";//密码设置-修改密码-现在密码验证
	public static final String LockType_Set="LockType_Set";//密码设置-修改密码-设置密码
	public static final String LockType_Check="LockType_Check";//密码验证
	
	public static final String LockType_SetClearCheck="LockType_SetClearCheck";//数据清除-输入密码
	public static final String LockType_SetClear="LockType_SetClear";//数据清除-输入密码
	
	public static final String LockType_Create="LockType_Create";//创建密码
	
	public static final String ifChangeBackGround_unline="ifChangeBackGround_unline";
	public static final String ifShowTitle="ifShowTitle";
	
	public static final String isClearKey="isClearKey";
	
	public static String isLoginIActivity="isLoginIActivity";
	public static String isFromPassWordAct="isFromPassWordAct";
	/**
	 * Defaults to Check, but onCreate overwrites it with the intent extra, so it is null when the
	 * extra is absent; comparisons call equals on the constant, so null simply matches no mode.
	 */
	private String lockType=LockType_Check;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanBeLock(false);
		setContentView(R.layout.activity_lock_pass_word);
		// getMode also stores scanResult and ensureLogin, which setSelect later passes to the
		// gesture fragment, so it must run before initFragment.
		lockType=getMode();
       if(LockType_SetCheck.equals(lockType)){
			initCartoonSetCheck();
		}
       if(LockType_Create.equals(lockType)){
   			initCartoonCreatePW();
   		}
       if(LockType_SetClearCheck.equals(lockType)){
 			initCartoonClearCheck();
 		}
		// Check mode is never lockable. Other modes stay unlocked and unlockable on first start
		// (IS_FIRST_START defaults to true) and become lockable afterwards.
		if(LockType_Check.equals(lockType)){//密码验证
			setLocked(false);
			setCanBeLock(false);
		}else{
			if(SharePrefUtil.getBoolean(LockPassWordActivity.this, SharePrefUtil.IS_FIRST_START, true)){//第一次启动程序
				setLocked(false);
				setCanBeLock(false);
			}else{
				setCanBeLock(true);
			}
		}
		// initBackGround uses the views found by initView, and the fragments receive them, so this
		// order must be kept.
		initView();
		initBackGround(getIntent());
		Grid9Fragment.passwordFlag = "";// 新的设置, 没有第一次输入
		initFragment();
		// Sets the can-be-locked flag again from the mode alone; because it runs last, any
		// non-Check mode ends up lockable here.
		initLockMode();
		// Overrides the visibility initBackGround gave the info line, so it is never shown while
		// only verifying.
		if(LockType_Check.equals(lockType)){
			passWordLock_info.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume so the countdown is current when the user comes back to the
		// screen.
		if(LockType_Check.equals(lockType)){
			ifpwCanUse();
		}
	}
	/**
	 * Turns the stored lockout start time into remaining time, shows the blocking overlay with a
	 * minutes/seconds countdown while it lasts, and clears the stored time once it has run out.
	 */
	private void ifpwCanUse(){
		long currentTime = System.currentTimeMillis();
		// 键盘锁定 30 分钟
		long needTime=1800000L - (currentTime-SharePrefUtil.getLong(mContext, SharePrefUtil.LockKeyBoardTime));
		if(needTime>0){
			passWordLock_canNotUse.setVisibility(View.VISIBLE);
		}
		String str="";
		L.i("ifpwCanUse--->needtime:"+needTime);
		// From 60 s up to 1799 s the text uses minutes and seconds, and below 60 s only seconds;
		// every other value lands in the reset branch.
		if(needTime/1000>=60&&needTime/1000<1800){
			str=(needTime/(1000*60))+"分钟"+(needTime/1000)%60+"秒后解锁";
		}else if(needTime/1000<60 && needTime>0){
			str=(needTime/1000)+"秒后解锁";
		}else{
			// A stored 0 makes needTime hugely negative, so after this reset later calls take the
			// same branch and leave the keyboard usable.
			SharePrefUtil.setLong(mContext, SharePrefUtil.LockKeyBoardTime, 0);
		}
		L.i("ifpwCanUse--->str:"+str);
		if(!TextUtils.isEmpty(str)){
			passWordLock_text2.setText("键盘 已锁定,"+str);
			passWordLock_text2.setVisibility(View.VISIBLE);
			passWordLock_canNotUse.setVisibility(View.VISIBLE);
			L.i("ifpwCanUse--->passWordLock_canNotUse:vi");
		}else{
			// With no countdown the overlay is hidden and the second line goes back to the
			// wrong-password prompt.
			passWordLock_canNotUse.setVisibility(View.GONE);
			passWordLock_text2.setText("密码输入错误,请重新输入");
		}
	}

	/**
	 * Shows the tutorial only while its preference flag (default true) is set. The flag is then
	 * stored as CartoonActivity.alwaysShowCartoon, so it repeats only if that constant is true.
	 */
	private void initCartoonClearCheck() {
		if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonClearCheck, true)){
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonClearCheck, CartoonActivity.alwaysShowCartoon);
		 	Intent intent = new Intent(mContext, CartoonActivity.class);
		 	intent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonClearCheck);
		 	startActivity(intent);
		}	
		
	}
	/**
	 * Same show-once pattern as initCartoonClearCheck, keyed by ifShowCartoonCreatePW.
	 */
	private void initCartoonCreatePW() {
		if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonCreatePW, true)){
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonCreatePW, CartoonActivity.alwaysShowCartoon);
		 	Intent intent = new Intent(mContext, CartoonActivity.class);
		 	intent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonCreatePW);
		 	startActivity(intent);
		}	
		
	}
	/**
	 * Same show-once pattern, keyed by ifShowCartoonSetCheck.
	 */
	private void initCartoonSetCheck() {
		if(SharePrefUtil.getBoolean(mContext, SharePrefUtil.ifShowCartoonSetCheck, true)){
			SharePrefUtil.setBoolean(mContext, SharePrefUtil.ifShowCartoonSetCheck, CartoonActivity.alwaysShowCartoon);
		 	Intent intent = new Intent(mContext, CartoonActivity.class);
		 	intent.putExtra(CartoonActivity.CartoonFlag, CartoonActivity.CartoonFlag_ShowCartoonSetCheck);
		 	startActivity(intent);
		}	
	}
	
	
	private ImageView passWordLock_default_icon;
	private ImageButton passWordLock_switchBtn;
	private void initView() {
		passWordLock_default_icon=(ImageView) findViewById(R.id.passWordLock_default_icon);
		passWordLock_switchBtn=(ImageButton) findViewById(R.id.passWordLock_switchBtn);
		boolean isFingerLockOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFingerLockOpen, false);
		final boolean isFaceLockOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceLockOpen, false);
		final boolean isVoiceLockOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isVoiceLockOpen, false);
		final boolean isFaceVoiceLockOpen = SharePrefUtil.getBoolean(mContext, SharePrefUtil.isFaceVoiceLockOpen, false);
		// The switch button appears only if at least one biometric unlock is enabled in
		// preferences.
		if(isFingerLockOpen||isFaceLockOpen||isVoiceLockOpen||isFaceVoiceLockOpen){
			passWordLock_switchBtn.setVisibility(View.VISIBLE);
			passWordLock_switchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =new Intent(mContext, LockCheckActivity.class);
					// Combined face+voice takes priority and opens its own check screen. Face and
					// voice together become FaceOrVoice. The final Finger case is reached only
					// when fingerprint is the sole enabled method.
					if(isFaceVoiceLockOpen){
						intent = new Intent(mContext, CheckFaceVoiceActivity.class);
					}else{
						if(isFaceLockOpen){
							if(isVoiceLockOpen){
								intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_FaceOrVoice);
							}else{
								intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Face);
							}
						}else{
							if(isVoiceLockOpen){
								intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Voice);
							}else{
								intent.putExtra(LockCheckActivity.LOCK_TYPE, LockCheckActivity.LOCK_TYPE_Finger);
							}
						}
					}
					intent.putExtra(isFromPassWordAct, true);
					startActivity(intent);	
					// Finishing this screen leaves the chosen biometric check as the unlock screen
					// instead of stacking both.
					finish();
				}
			});
		}else{
			passWordLock_switchBtn.setVisibility(View.GONE);
		}
		// Creating a password hides the switch even when a biometric lock is enabled.
		if(LockType_Create.equals(lockType)){
			passWordLock_switchBtn.setVisibility(View.GONE);
		}
		passWordLock_title=(LinearLayout) findViewById(R.id.passWordLock_title);
		passWordLock_total=(PercentRelativeLayout) findViewById(R.id.passWordLock_total);
		passWordLock_canNotUse=findViewById(R.id.passWordLock_canNotUse);
		// Nothing here refreshes the countdown on a timer, so tapping the overlay re-runs
		// ifpwCanUse to update it or clear it once expired.
		passWordLock_canNotUse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(LockType_Check.equals(lockType)){
					ifpwCanUse();
				}
				
			}});
		passWordLock_info=(TextView) findViewById(R.id.passWordLock_info);
		passWordLock_text1=(TextView) findViewById(R.id.passWordLock_text1);
		passWordLock_text2=(TextView) findViewById(R.id.passWordLock_text2);
		// With no current password stored, the info line asks for a new one to protect local data.
		// Otherwise it asks for one that differs from the previous account's.
		if(TextUtils.isEmpty(SharePrefUtil.getStringValue(mContext, SharePrefUtil.PassWordNow))){
			passWordLock_info.setText("请设置新的解锁密码,以保护本地数据");
		}else{
			passWordLock_info.setText("现在需要设置一个进入该账户的密码,请设置一个与之前账户不一样的密码");
		}
	}
	/**
	 * Reads the mode straight from the intent, because onStart may run before anything else here
	 * has used lockType, and clears the locked flag before super.onStart runs.
	 */
	protected void onStart() {
		if(LockType_Check.equals(this.getIntent().getStringExtra(LockType))){
			setLocked(false);
		}
		super.onStart();
	}
	private LinearLayout passWordLock_title;
	private PercentRelativeLayout passWordLock_total;
	private View passWordLock_canNotUse;
	private TextView passWordLock_info;
	private TextView passWordLock_text1;
	private TextView passWordLock_text2;
	/**
	 * The title depends on isClearKey. The "unline" variant shows a title bar and a mode-specific
	 * prompt in text1, while the other variant shows the default icon and shows the info line
	 * unless isLoginIActivity is set.
	 */
	private void initBackGround(Intent intent) {
		if(intent.getBooleanExtra(isClearKey, false)){
			TitleBarUI.initTitleBar(mContext,"输入特定密码自动清除数据");
		}else{
			TitleBarUI.initTitleBar(mContext,"密码解锁");
		}
		
		if(intent.getBooleanExtra(ifChangeBackGround_unline, false)){
			if(intent.getBooleanExtra(ifShowTitle, false)){
				passWordLock_title.setVisibility(View.VISIBLE);
			}else{
				passWordLock_title.setVisibility(View.GONE);
			}
			passWordLock_total.setBackgroundResource(R.drawable.background_unlineimg);
			passWordLock_default_icon.setVisibility(View.INVISIBLE);
			passWordLock_info.setVisibility(View.INVISIBLE);
			if(LockType_SetCheck.equals(intent.getStringExtra(LockType))){
				passWordLock_text1.setText("修改密码之前需要验证原密码");
			}else if(LockType_SetClearCheck.equals(intent.getStringExtra(LockType))){
				passWordLock_text1.setText("请输入原密码");
			}else{
				passWordLock_text1.setText("请输入密码");
			}
			
			passWordLock_text1.setVisibility(View.VISIBLE);
			passWordLock_text2.setVisibility(View.INVISIBLE);
		}else{
			passWordLock_title.setVisibility(View.GONE);
			passWordLock_total.setBackgroundResource(R.drawable.background_lineimg);
			passWordLock_default_icon.setVisibility(View.VISIBLE);
			if(intent.getBooleanExtra(isLoginIActivity, false)){
				passWordLock_info.setVisibility(View.INVISIBLE);
				passWordLock_text1.setVisibility(View.INVISIBLE);
				passWordLock_text2.setVisibility(View.INVISIBLE);
			}else{
				passWordLock_info.setVisibility(View.VISIBLE);
				passWordLock_text1.setVisibility(View.INVISIBLE);
				passWordLock_text2.setVisibility(View.INVISIBLE);
			}
			
		}
	}

	
	private RadioGroup passWordLock_radioGroup;
	private void initFragment() {
		// The gesture fragment is shown first, directly, so the initial input does not depend on
		// the radio group firing a change event.
		setSelect(0);
		passWordLock_radioGroup = (RadioGroup) findViewById(R.id.passWordLock_radioGroup);   
		
		passWordLock_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Hides any soft keyboard left open by the previous input before swapping
				// fragments.
				InputMethodManager imm = ( InputMethodManager ) mContext.getSystemService(
						   Context.INPUT_METHOD_SERVICE);
						  imm.hideSoftInputFromWindow( passWordLock_radioGroup.getWindowToken(),0); 
				
				switch (checkedId) {
					case R.id.passWordLock_btGesture:
						setSelect(0); 
						break;  
					case R.id.passWordLock_btNumber:
						setSelect(1); 
						break;  
					case R.id.passWordLock_btCharacter:
						setSelect(2); 
						break;  
					default:break;  
				}   
			}
		});
	}
	
	
	public interface OnLockListener{
		void onLockAgain();
		void onLockError(int errorCount,int errorLimit);
	}

	private String scanResult;
	private boolean ensureLogin;
	/**
	 * Besides returning the mode (null if missing), this stores the scan result and EnsureLogin
	 * flag as a side effect. It is called again by initLockMode and re-reads the same extras.
	 */
	public String getMode() {
		Intent intent=getIntent();
		scanResult=intent.getStringExtra("SCAN_RESUTL");
		ensureLogin=intent.getBooleanExtra("EnsureLogin", false);

		return intent.getStringExtra(LockType);
	}
	private void initLockMode(){
		String lockType=getMode();
		// Prefixing with "" turns a null mode into "null", so a missing mode counts as non-Check
		// and becomes lockable.
		if((""+lockType).equals(LockPassWordActivity.LockType_Check)){
			setCanBeLock(false);
		}else{
			setCanBeLock(true);
		}
	}
	
	/**
	 * Each call builds a new fragment and replaces the container, so no input state carries over
	 * between tabs. Positions outside 0-2 commit an empty transaction. Only the gesture fragment
	 * receives scanResult and ensureLogin.
	 */
	private void setSelect(int position){
		FragmentManager fm = getSupportFragmentManager();    
		FragmentTransaction transaction = fm.beginTransaction();    
		switch (position) {  
			case 0:
				Grid9Fragment grid9Fragment=Grid9Fragment.newInstance(mContext,lockType,scanResult,passWordLock_text1,passWordLock_text2,passWordLock_info, passWordLock_canNotUse, LockPassWordActivity.this,getIntent().getBooleanExtra(Grid9Fragment.USE_OLD, false));
				grid9Fragment.setEnsureLogin(ensureLogin);
				transaction.replace(R.id.passWordLock__frameLayout, grid9Fragment); 
				break;    
			case 1:    
	            NumberPassWordFragment numberPassWordFragment=NumberPassWordFragment.newInstance(mContext,lockType,passWordLock_text1,passWordLock_text2,passWordLock_info, passWordLock_canNotUse,LockPassWordActivity.this,getIntent().getBooleanExtra(Grid9Fragment.USE_OLD, false));
	            transaction.replace(R.id.passWordLock__frameLayout, numberPassWordFragment);    
	            break;  
			case 2:    
	            CharacterPasswordFragment characterPasswordFragment=CharacterPasswordFragment.newInstance(mContext, lockType,passWordLock_text1,passWordLock_text2,passWordLock_info, passWordLock_canNotUse,LockPassWordActivity.this,getIntent().getBooleanExtra(Grid9Fragment.USE_OLD, false));
	            transaction.replace(R.id.passWordLock__frameLayout, characterPasswordFragment);    
	            break;  
            default:break;  
		}  
		transaction.commit();  
	} 
	
	//================进度条
		public void showDialog() {
			// Cancels any earlier progress dialog first, so at most one is open at a time.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = CustomDialogLJY.showMyProgressDialog("",
					mContext);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag=false;
			// In Check mode back goes to the home screen instead of closing, so the lock cannot be
			// dismissed. As in onCreate, a null lockType only means "not Check".
			if(keyCode == KeyEvent.KEYCODE_BACK&&LockType_Check.equals(lockType)){
				go2Desktop();
				flag=true;
			}else{
				// Back outside Check mode and all other keys keep the base activity's handling.
				flag=super.onKeyDown(keyCode, event);
			}
			return flag;
		}

}
