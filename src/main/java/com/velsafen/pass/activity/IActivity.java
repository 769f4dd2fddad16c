/*
 * Base activity for the app's screens: it keeps a process-wide lock flag and shows the lock check
 * screen when a screen starts while that flag is set. The flag is set when the screen turns off,
 * system dialogs close, Home or Menu is pressed, or a stop leaves another app in front; each of
 * these saves the time in preferences. On start, the auto-lock setting and that saved time decide
 * whether the flag is cleared. It also tracks open activities in two static lists, sets up crash
 * reporting once, and offers a debug menu whose titles select actions.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.orm.SugarApp;
import com.umeng.analytics.MobclickAgent;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.core.Config;
import com.velsafen.pass.core.RecordService;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.util.AppUtils;
import com.velsafen.pass.util.DataCleanManager;
import com.velsafen.pass.util.DialogUtils;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MyLog;
import com.velsafen.pass.util.SharePrefUtil;

import im.fir.sdk.FIR;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IActivity extends FragmentActivity {
	private  static final String KEY_IS_RECOVER = "KEY_IS_RECOVER";
	public static final String SERVER_MODE_SERVER = "SERVER_MODE_SERVER";
	public static final String SERVER_MODE_68 = "SERVER_MODE_68";
	/**
	 * The indices are fixed: ifOpenLock reads index 0 as lock at once and index 8 as never lock,
	 * and maps 1 to 7 to delays.
	 */
	public static String[] autoLockArr = new String[]{"立即锁定","10秒","30秒","1分钟","5分钟","30分钟","1小时","1天","永不"};
	public static Activity currentActivity = null;
	private static String CLEAN = "清除所有缓存";
	private static String CLEAN_SERVER_DATA = "清空用户服务器数据";
	private static String CLEAN_LOCAL_DATA = "清空用户本地密码数据";
	private static String SEND_LOG = "发送log";
	private static String SHOWDATA = "显示密码";
	private static String CHECK_FIRIM_UPDATE = "检查内测版本更新";
	private static String OPEN_DEBUG_URL = "打开服务器测试接口";
	private static String TAKE_PHOTO = "拍照";
	public static boolean isRelease = true;
	public static ArrayList<Activity> allActivity = null;
	public static ArrayList<Activity> activieActivitys = null;
	public static boolean hasInitFir = false;
	/**
	 * Static, so every screen shares one lock state; it is saved and restored with the instance
	 * state.
	 */
	public static boolean locked = false;
	public CustomDialog dialog;
	TitleBarUI mTitleBar;
	public CustomDialog progressDialog;
	/**
	 * Changed only through setNeed2checkKey.
	 */
	boolean need2checkKey = true;
	public boolean isLocked() {
		return locked;
	}

	public Activity act = this;
	private boolean hasInitLockMode = false;
	public boolean first = true;
	/**
	 * Never read or changed.
	 */
	private boolean isRecoverAct = false;//被系统回收后的Act

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentActivity = this;
		super.onCreate(savedInstanceState);
		MyLog.d(getLocalClassName()+" onCreate()");
		initServerMode();
		initLockMode(savedInstanceState);
		getActivieActivitys().add(this);
	}

	private void initLockMode(Bundle savedInstanceState) {
		// The receiver is registered once per instance and unregistered in onDestroy.
		if(!hasInitLockMode){
			hasInitLockMode = true;
			// After the system kills and rebuilds the activity, the saved lock state is restored.
			if(savedInstanceState!=null){
				locked = savedInstanceState.getBoolean(KEY_IS_RECOVER,false);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕灭屏广播
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);// 屏幕解锁广播
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mScreenReceiver = new BroadcastReceiver(){// 监听锁屏、解锁和关闭系统对话框事件
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_SCREEN_ON.equals(action)) {
						// 开屏
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 锁屏
						L.i("BroadcastReceiver", "---->ACTION_SCREEN_OFF");
						SharePrefUtil.setLong(IActivity.this, SharePrefUtil.LockTime, System.currentTimeMillis());
						setLocked(true);
						//如果当前窗体是FaceLockSetActivity,则直接finish
						if(context.getClass().getSimpleName().equals("FaceLockSetActivity")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									L.i("BroadcastReceiver", "---->finish");
									((FaceLockSetActivity)context).finish();
								};
							});
						}
					} else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
					} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {// 关闭系统对话框
						SharePrefUtil.setLong(IActivity.this, SharePrefUtil.LockTime, System.currentTimeMillis());
						setLocked(true);
					}
				}
			};
			registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * Made during field setup on the thread that builds the activity, so posts run on that
	 * thread's looper.
	 */
	Handler handler = new Handler();

	public User getCurUser() {
		return User.getCurUser();
	}

	/**
	 * Filled in onCreate and emptied in onDestroy, so it holds every created, not yet destroyed
	 * screen.
	 */
	public static ArrayList<Activity> getActivieActivitys() {
		if(activieActivitys==null){
			activieActivitys=new ArrayList<Activity>();
		}
		return activieActivitys;
	}

	/**
	 * 读取是否为发布版并初始化FIR
	 */
	private void initServerMode() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Crash reporting is set up once per process whether or not the build is a release;
		// isRelease only changes the debug log flag.
		isRelease = appInfo.metaData.getBoolean("RELEASE");
		String.format("版本:%s\n渠道:%s\nBUGHD:%s", isRelease ? "发布版" : "测试版", appInfo.metaData.getString("UMENG_CHANNEL"), appInfo.metaData.getString("UMENG_APPKEY"));
		MyLog.DEBUG = !isRelease;
		if(isRelease){
			if(!hasInitFir){
				FIR.init(SugarApp.getSugarContext());
				hasInitFir = true;
			}
		}else{
			MyLog.DEBUG = true;
			if(!hasInitFir){
				FIR.init(SugarApp.getSugarContext());
				hasInitFir = true;
			}
		}
	}

	/**
	 * 重写按键事件 监听home和menu按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME|| keyCode == KeyEvent.KEYCODE_MENU) {
			SharePrefUtil.setLong(IActivity.this, SharePrefUtil.LockTime, System.currentTimeMillis());
			setLocked(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void go2Desktop() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	public void checkFirimUpdate(boolean userPressed) {
	}

	public void onClick(String itemStr) {
		// These are separate ifs, not else-ifs; matching is by exact title text, and an unknown
		// title does nothing.
		if (itemStr.equals(CLEAN))
		{
			cleanData();
			// The process is ended right after the wipe, so nothing runs after it.
			android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
		}
		if (itemStr.equals(SEND_LOG))
			sendLog2QQ();
		if (itemStr.equals(SHOWDATA))
			showData();
		if (itemStr.equals(CHECK_FIRIM_UPDATE))
			checkFirimUpdate(true);
		if(itemStr.equals(CLEAN_SERVER_DATA)){
			clearUserServerDatas();
		}
		if(itemStr.equals(CLEAN_LOCAL_DATA)){
			clearUserLocalDatas();
		}
		if(itemStr.equals(OPEN_DEBUG_URL)){
			openDebug();
		}
		if(itemStr.equals(TAKE_PHOTO)){
			takePhoto();
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	private void openDebug() {
		User user=User.getCurUser();
		// Both keys are URL-encoded so they can go into the query string of the formatted debug
		// URL.
		String longkeyParam = URLEncoder.encode(user.getMainKey().getLongKey());
		String shortkeyParam = URLEncoder.encode(user.getMainKey().getShortKey());
		String debugUrl = String.format(Config.URL_DEBUG,user.getUserId(),longkeyParam,shortkeyParam);
		AppUtils.openUrl(this, debugUrl);
	}

	private void clearUserLocalDatas() {
		RecordService.deleteAllLocalRecord();
	}
	public void setNeed2checkKey(boolean b) {need2checkKey = b;}

	private void clearUserServerDatas() {
		// The server wipe runs on its own thread, outside the UI thread, and its result is not
		// reported back.
		new Thread() {
			@Override
			public void run() {
				RecordService.deleteAllServerDatas(User.getCurUser());
			}
		}.start();

	}

	private void sendLog2QQ() {
		sendLog2QQ(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item's title text, not its id, picks the action, so titles must match the debug
		// constants.
		String itemStr = item.getTitle().toString();
		onClick(itemStr);
		return super.onOptionsItemSelected(item);
	}

	private void showData() {
		Iterator<StonePassBean> beans = StonePassBean.findAll(StonePassBean.class);
		while (beans.hasNext()) {
			beans.next();
		}
		User user = User.getCurUser();
		String msg = user.toString();
		DialogUtils.showDialog(this, msg);
	}

	private void cleanData() {
		User.deleteAll(User.class);
		ConnKey.deleteAll(ConnKey.class);
		DataCleanManager.cleanApplicationData(this);
	}

	public static void sendLog2QQ(Activity act) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		File logFile = MyLog.getLogFile();
		// If there is no log file, nothing is sent and no error is shown.
		if (logFile != null) {
			MyLog.d(logFile.getAbsolutePath());
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
			act.startActivity(intent);
		}
	}



	@Override
	protected void onStart() {
		super.onStart();
		// Added here and removed in onStop, so this list holds only started screens.
		getAllActivity().add(this);
		// Runs first so a lock still inside its grace delay is cleared before the check below.
		ifOpenLock();
		// Screens are never locked while this flag still reads its default of first start.
		boolean nouser=SharePrefUtil.getBoolean(this, SharePrefUtil.IS_FIRST_START, true);
		if (locked && canLock() && !nouser) {
			L.i("IAct", "--->lockActivity:" + (isLocked() ? "t" : "f"));
			lockActivity();
		}
	}

	private boolean canBeLock = true;

	public boolean canLock() {
		// The lock applies only when this screen allows it and the current user has been
		// initialised.
		return canBeLock && getCurUser().hasInit();
	}

	/**
	 * 设置这个activity恢复后是否可以加锁,默认是可以的
	 */
	public void setCanBeLock(boolean b) {
		canBeLock = b;
	}

	public void showDebug() {
		final String[] datas = {CLEAN, SEND_LOG, SHOWDATA, CHECK_FIRIM_UPDATE, CLEAN_SERVER_DATA, CLEAN_LOCAL_DATA, OPEN_DEBUG_URL, TAKE_PHOTO};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(datas, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				IActivity.this.onClick(datas[which]);
			}
		});
		builder.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 已锁定时跳转到验证界面，否则跳转到登录选择界面
	 */
	public void goHome() {
		Intent intent = new Intent();
		User user = User.getCurUser();
		// Clearing the flag before the lock screen opens keeps other screens that start meanwhile
		// from opening a second one; the result comes back with request code 123.
		if (user.hasInit()&& locked) {
			intent.putExtra("LockType", "LockType_Check");
			intent.putExtra("ifChangeBackGround_unline", false);
			intent.putExtra("ifShowTitle", false);
			intent.putExtra(LockPassWordActivity.isLoginIActivity, true);
			intent.setClass(act, LockPassWordActivity.class);
			setLocked(false);
		} else {
			intent.setClass(act, SelectLoginActivity.class);
		}
		startActivityForResult(intent, 123);
	}

	/**
	 * The argument is not used; it always opens the login choice screen without waiting for a
	 * result.
	 */
	public void goHome(boolean isSelectLogin) {
		Intent intent = new Intent();
		intent.setClass(act, SelectLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_IS_RECOVER,locked);
		super.onSaveInstanceState(outState);

	}

	/**
	 * 显示一个unlcokpasswordActivity
	 */
	public void lockActivity() {
		goHome();
	}

	public void unlockActivity() {
		setLocked(false);
		// Only this screen closes; screens beneath it stay.
		finish();
	}

	public void finishAllAct() {
		// Goes through every created, not yet destroyed screen, so all of them close together.
		for (Activity act : getActivieActivitys()) {
			act.finish();
		}
	}

	public static ArrayList<Activity> getAllActivity() {
		if (allActivity == null) {
			allActivity = new ArrayList<Activity>();
		}
		return allActivity;
	}
	public View.OnClickListener userErrorlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Wipes stored user and key records and app data, then closes every open screen.
			cleanData();
			finishAllAct();
		}
	};
	BroadcastReceiver mScreenReceiver =null;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		System.gc();
		System.runFinalization();
		if (!isRelease) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getActivieActivitys().remove(this);
		// Unregistering here matches the registration in initLockMode.
		if(mScreenReceiver!=null){
			this.unregisterReceiver(mScreenReceiver);
		}
		if (dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		getAllActivity().remove(this);
		super.onStop();
		if(progressDialog!=null){
			progressDialog.cancel();
			progressDialog=null;
		}
		// A stop caused by moving inside the app leaves the lock alone; only leaving for another
		// app locks it.
		if(!isAppForground(this)){
			setLocked(true);
			SharePrefUtil.setLong(IActivity.this, SharePrefUtil.LockTime, System.currentTimeMillis());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void setLocked(boolean b) {
		L.i("setlocked", "---->setlocked:" + (b ? "true" : "false")+"___"+this.getClass().getSimpleName());
		locked = b;
	}

	public void ifOpenLock() {
		String autoLockTime = SharePrefUtil.getStringValue(IActivity.this, SharePrefUtil.AutoLockTime);
		long autolock = 0;
		// Never lock: the flag is cleared whatever the saved lock time.
		if (autoLockArr[8].equals(autoLockTime)) { //永不
			locked = false;
		}else{
			// An empty or unknown setting keeps a delay of 0, the same as lock at once.
			if(TextUtils.isEmpty(autoLockTime)||autoLockTime.equals(autoLockArr[0])){ 	//立即锁定
				autolock =0;
			}else if(autoLockTime.equals(autoLockArr[1])){		//10秒
				autolock = 10*1000;
			}else if(autoLockTime.equals(autoLockArr[2])){		//30秒
				autolock = 30*1000;
			}else if(autoLockTime.equals(autoLockArr[3])){		//1分钟
				autolock = 60*1000;
			}else if(autoLockTime.equals(autoLockArr[4])){		//5分钟
				autolock = 5*60*1000;
			}else if(autoLockTime.equals(autoLockArr[5])){		//30分钟
				autolock = 30*60*1000;
			}else if(autoLockTime.equals(autoLockArr[6])){		//1小时
				autolock = 60*60*1000;
			}else if(autoLockTime.equals(autoLockArr[7])){		//1天
				// One day is 86,400,000 ms, which fits in an int, so the product does not
				// overflow.
				autolock = 24*60*60*1000;
			}


			long lockTime = SharePrefUtil.getLong(IActivity.this, SharePrefUtil.LockTime);
			// A saved time of 0 means no lock was recorded, so the flag is left as it is.
			if (lockTime != 0) {//已记录锁定时间
				// Example: setting 30 s and the screen locked 12,000 ms ago gives 12,000 < 30,000,
				// so it unlocks; after 45,000 ms it stays locked. With delay 0 the check only
				// passes if the clock went backwards.
				if(System.currentTimeMillis() - lockTime < autolock){
					setLocked(false);
				}
			}
		}
	}
	public boolean isAppForground(Context mContext){
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the task at the top of the stack.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// With an empty task list the app counts as in front, so the lock is not set.
		if(!tasks.isEmpty()){
			ComponentName topActivity = tasks.get(0).topActivity;
			if(!topActivity.getPackageName().equals(mContext.getPackageName())){

				return false;
			}
		}
		return true;
	}
}
