/*
 * Asks the user to confirm a login that a scanned code string describes, then either sends a
 * signed confirmation to a server or hands the signed fields back to the caller. The string
 * arrives in the "resultString" extra and is split on "#"; each field drops a fixed-length prefix.
 * When isForPC is true, the yes button posts form parameters on a background thread and reports
 * the server's verdict in a dialog. When it is false, the parameters go back in the "info" result
 * extra. onDestroy nulls mContext so that a late network callback shows nothing.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.pass.R;
import com.velsafen.pass.bean.InitBut;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customview.CustomDialog;
import com.velsafen.pass.customview.CustomDialogLJY;
import com.velsafen.pass.rsa.RSAUtils;
import com.velsafen.pass.sharedperfences.GetEncryptLaterPublic_Key;
import com.velsafen.pass.util.EncryUtil;
import com.velsafen.pass.util.HttpURLConnHelper;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.NetworkHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EnsureLoginActivity extends IActivity {
	public static final String	LOGIN_TYPE		= "LOGIN_TYPE";
	public static final String	TAG		        = "grid9Type";
	public static final String	IS_CHAECK		= "ISCHECK";
	public static final String	TYPE_CHECK		= "check";
	
	private TextView	text_loginInfo;

	private CustomDialog pd;
	private CustomDialog	pd2;
	private Button			button_yes, button_no; //是否登录
	
	private Context mContext		= this;
	private Handler uiHandler		= new Handler();
	private boolean	isSuccessed	= false;
	private boolean	isForPC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ensure_login);
		
		String resultString = getIntent().getStringExtra("resultString");
		// A missing extra defaults to the PC flow, which needs a third "#" field holding the
		// target URL.
		isForPC = getIntent().getBooleanExtra("isForPC", true);
		
		button_yes = (Button) findViewById(R.id.button_yes);
		button_no = (Button) findViewById(R.id.button_no);
		text_loginInfo = (TextView) findViewById(R.id.text_loginInfo);
		
		// Both flows show the name the same way.
		if (isForPC) methodSetLoginName(resultString);
		else methodSetLoginName(resultString);
		
		initButton();

		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the PC flow checks connectivity, because only it goes to the network; the
				// other flow builds its string locally and finishes at once.
				if (isForPC) {
					if (NetworkHelper.isNetworkAvailable(mContext))
						methodEnsureLogin(resultString, isForPC);
					else
						Toast.makeText(mContext, "网络暂不可用", Toast.LENGTH_SHORT).show();
				} else {
					String info=methodEnsureLogin(resultString, isForPC);
					Intent intent=new Intent();
					intent.putExtra("info", info);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	private void initButton()
	{
		InitBut.methodInitButton( mContext,R.id.button_yes );
		InitBut.methodInitButton( mContext,R.id.button_no );
	}

	private void methodSetLoginName(String resultString) {
		// Throws if the string holds no "#"-separated field or the first field is shorter than
		// five characters. For example, a first field "abcdeBob" displays "Bob".
		String[] results = resultString.split("#");
		String name = results[0].substring(5);
		// The name is put in front of the text already set by the layout.
		text_loginInfo.setText(name + text_loginInfo.getText());
	}
	
	private String methodEnsureLogin(final String resultString,final boolean isForPC) {
		String[] results = resultString.split("#");
		String name = results[0].substring(5);
		// A second "#" field is required in both flows, or this throws
		// ArrayIndexOutOfBoundsException.
		String uuid = results[1].substring(5);
		
		String url="";
		if (isForPC)
		{
			url = results[2].substring(4);//保存从二维码中获得的地址
		}
		
		String pubKey = GetEncryptLaterPublic_Key.getKey(mContext);//rsa
		// Newlines, tabs and spaces are removed so the hash below depends only on the key
		// characters, not on how the stored key is formatted.
		pubKey=pubKey.replaceAll("\n", "");
		pubKey=pubKey.replaceAll("\t", "");
		pubKey=pubKey.replaceAll(" ", "");
		
		String msg=name + uuid;
		// The signature covers the name directly followed by the uuid, with no separator.
		String sign = RSAUtils.RSASign(mContext, msg); //sign:  name+uuid  for rsa
	
		// The user id is sent only as a hex SHA-256 digest.
		String walnutid = EncryUtil.bytesToHex(EncryUtil.sha256Encode(User.getCurUser().getUserId()));
		String pubkeyhash = EncryUtil.bytesToHex(EncryUtil.sha256Encode(pubKey));
		
		try {
			final String params="walnutid="+java.net.URLEncoder.encode(walnutid,"utf-8")+"&uuid="+java.net.URLEncoder.encode(uuid,"utf-8")+"&pubkeyhash=" +
					""+java.net.URLEncoder.encode(pubkeyhash,"utf-8")+"&sign="+java.net.URLEncoder.encode(sign,"utf-8");
			// The non-PC flow returns here, so it never shows the progress dialog and never starts
			// the thread.
			if(!isForPC)
			{
				return "{walnutid="+java.net.URLEncoder.encode(walnutid,"utf-8")+",uuid="+java.net.URLEncoder.encode(uuid,"utf-8")+"," +
							"pubkeyhash="+java.net.URLEncoder.encode(pubkeyhash,"utf-8")+",sign="+java.net.URLEncoder.encode(sign,"utf-8")+"}";
			}
			pd = CustomDialogLJY.showMyProgressDialog("loading...", mContext);
			final String finalUrl = url;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String scan2LoginResult = "";
					// A null response leaves the string empty, so the JSON parse fails and
					// isSuccessed keeps its previous value (false unless an earlier attempt
					// succeeded).
					byte[] responseBytes = HttpURLConnHelper.doPostSubmit(finalUrl, params);// submit method
					if (responseBytes != null) {
						scan2LoginResult +=  new String(responseBytes);
					}

					L.i("methodScan2Login", "scan2LoginResult---->" + scan2LoginResult);
					try {
						JSONObject json = new JSONObject(scan2LoginResult);
						String resCode = json.getString("result");
						// Success means the "result" field equals the string "200".
						isSuccessed = resCode.equals("200");
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so a result dialog is posted even when parsing fails.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								// mContext is nulled in onDestroy, so no dialog opens on a
								// destroyed activity.
								if (mContext != null) {
									pd2 = CustomDialogLJY.showMyDialog("登录"+ (isSuccessed ? "成功" : "失败"), mContext,
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (pd != null)
														pd.dismiss();
													if (pd != null)
														pd2.dismiss();
													((Activity) mContext).finish();
												}
											});
								}

							}
						});

					}
				}
			}).start();
		}  catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	

	 // Reached by the PC flow after the thread starts, and by either flow when URL encoding fails.
	 return null;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity and still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			L.i("onKeyDown", "---->按下返回键");
			((Activity) mContext).finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
		// Dismissing here stops dialogs from outliving the destroyed window.
		if(pd!=null)pd.dismiss();
		if(pd2!=null)pd2.dismiss();
	}
}
