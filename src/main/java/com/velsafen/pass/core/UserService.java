/*
 * Sends account operations to a remote server and copies successful results into locally saved
 * User, ConnKey and StonePassBean records. Most public static methods build a form-parameter map,
 * post or get it through HttpUtils, and turn the JSON reply into a ServerResponse with helpers
 * from CommonService; on success they update and save the user. The _test variants call fixed
 * endpoints and send fields that are XORed, then Base64 encoded, with a key built from the user id
 * or a constant. The seven-argument changeKey chains RecordService sync, temporary key creation,
 * re-encryption, upload, key rename and long-key hash upload, and replaces local records only
 * after the last three stages succeed. Key-change progress is kept on the user as a status and
 * operation id, which check_change_key_operation can later resolve.
 */
package com.velsafen.pass.core;

import android.app.Activity;
import android.content.Context;

import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.rsa.BASE64Encoder;
import com.velsafen.pass.util.EncryUtil;
import com.velsafen.pass.util.HttpUtils;
import com.velsafen.pass.util.HttpUtils.HttpUtilJsonResponse;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MyLog;
import com.velsafen.pass.util.SharePrefUtil;
import com.velsafen.pass.util.T;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends CommonService {

	/**
	 * These three values classify a changeKey reply: success when ret equals STATUS_SUCCESS,
	 * unknown on STATUS_NET_ERROR, and error for any other ret.
	 */
	public static final int STATUS_OPERATOR_ERROR = -1;
	public static final int STATUS_OPERATOR_SUCCESS = 1;
	public static final int STATUS_OPERATOR_UNKNOW = 0;
	/**
	 * Passed as the second argument to RecordService.upLoadLongKeyHash when regPhone_test uploads
	 * the invite code.
	 */
	public static String SHARE_CODE="SHARE_CODE";
	/**
	 * Returns netInvalidResponse when offline, netErrorResponse when no valid JSON came back, and
	 * serverErrorResponse when the reply can't be parsed; otherwise the ServerResponse carries the
	 * server's ret.
	 */
	public static ServerResponse createUser(User user, ConnKey connKey) {
		L.i("start");
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		L.i("finish");
		ServerResponse resp = new ServerResponse();
		HashMap<String, String> params = getHttpPostHashMap();
		params.put("user_id", user.getUserId());
		params.put("key", connKey.getNetConnKey());
		params.put("from_share_code", user.getFromShareCode());
		params.put("user_type", user.getUserType());
		params.put("long_key_md5", connKey.getLongKeyMd5());
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(
				Config.URL_CREATE_USER, params);
		if (rsp.jo == null) {
			return netErrorResponse;
		}
		try {
			int ret = rsp.jo.getInt("ret");
			resp.setRet(ret);
			// d_msg is optional and is copied whatever the ret value is.
			if(rsp.jo.has("d_msg")) {
				resp.setDialogMsg(rsp.jo.getString("d_msg"));
			}
			if(ret == STATUS_SUCCESS) {
				// user_info arrives as a string holding JSON, so it is parsed a second time.
				// share_code is optional, but a missing storage_total, storage_used or invite_num
				// throws and returns serverErrorResponse before save is reached.
				String userinfo = rsp.jo.getString("user_info");
				JSONObject jo = new JSONObject(userinfo);
				if(jo.has("share_code")) {
					user.setShareCode(jo.getString("share_code"));
				}
				user.setstorageTotal(jo.getString("storage_total"));
				user.setStorageUsed(jo.getString("storage_used"));
				user.setInviteNum(jo.getString("invite_num"));
				// The key pair is stored on the user only after the server has accepted the
				// account.
				user.setLongkey(connKey.getLongKey());
				user.setShortkey(connKey.getShortKey());
				user.save();
				// have not handle the error code.
			}
		} catch (JSONException e) {
			return serverErrorResponse;
		}
		return resp;
	}
	/**
	 * Posts the user id and encoded short key to the user-info endpoint, and stores both keys on
	 * the user only when ret equals STATUS_SUCCESS_TEST.
	 */
	public static ServerResponse createUser_test(Context act,User user, ConnKey connKey) {

		L.i("start");
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		L.i("finish");

		String url_info = "http://s1.vault.example/user_info/";
		
		String user_id = user.getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		// Appending the constant to the user id gives each user a different XOR key.
		String xorKey = user_id + "XOR_KEY_PLACEHOLDER";
		String shortKey = connKey.getShortKey();
		if (shortKey != null) {
			// The short key's bytes are XORed, then Base64 encoded; when the short key is null the
			// shortpassword field is left out.
			String encodedShortKey = BASE64Encoder.encode(EncryUtil.xor_crypt(xorKey, shortKey.getBytes()));
			params.put("shortpassword", encodedShortKey);	
		}
		params.put("user_id", user_id);	
		/*获得user_info*/
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url_info, params);
		if (rsp.jo == null) {
			return netErrorResponse;
		}

		ServerResponse resp = initRespFromHttpResponse_test(rsp);
		if(resp.getRet() == STATUS_SUCCESS_TEST) {
			user.setShortkey(connKey.getShortKey());
			user.setLongkey(connKey.getLongKey());
			user.save();
		}
		
		
		return resp;
	}
	/* dbmove*/
	public static ServerResponse oldDB_Move(String old_user_id,String old_longpw,String old_shortpw,String new_shortpw) {
		L.i("start");
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		L.i("finish");
		String url_dbmove = "http://s1.vault.example/dbmove/";
		L.i("oldDB_Move--->"+old_user_id);
		// Each value is overwritten with its encoded form. The key here is the bare constant,
		// without the user id that createUser_test adds.
		old_user_id = encodeBase64("XOR_KEY_PLACEHOLDER", old_user_id);
		old_longpw = encodeBase64("XOR_KEY_PLACEHOLDER", old_longpw);
		old_shortpw = encodeBase64("XOR_KEY_PLACEHOLDER", old_shortpw);
		new_shortpw = encodeBase64("XOR_KEY_PLACEHOLDER", new_shortpw);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("old_user_id", old_user_id);
		params.put("new_user_id", old_user_id);
		params.put("old_longpw", old_longpw);
		params.put("new_longpw", old_longpw);
		params.put("old_shortpw", old_shortpw);
		params.put("new_shortpw", new_shortpw);
		L.i("dbmove","----start");
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url_dbmove, params);
		L.i("dbmove","----end");
		if (rsp.jo == null) {
			return netErrorResponse;
		}
		return initRespFromHttpResponse_test(rsp);
	}
	/**
	 * XORs the string's default-charset bytes with key through EncryUtil.xor_crypt, then Base64
	 * encodes the result; a null str throws a NullPointerException from getBytes.
	 */
	private static String encodeBase64(String key,String str) {
		return BASE64Encoder.encode(EncryUtil.xor_crypt(key, str.getBytes()));
	}
	
	/* create tmp key*/
	public static ServerResponse createTmpKey(User curUser, ConnKey newKey, String sms) {
		HashMap<String, String> params = getHttpPostHashMap();
		params.put("user_id", curUser.getUserId());
		params.put("key", curUser.getMainKey().getNetConnKey());
		params.put("tmp_key", newKey.getNetConnKey());
		params.put("long_key_md5", newKey.getLongKeyMd5());
		params.put("create_tmp_key_sms", sms);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(Config.URL_CREATE_TMP_KEY, params);
		return initRespFromHttpResponse(rsp);
	}
	/* check change key operation*/
	public static ServerResponse check_change_key_operation(User curUser, String operationId) {
		HashMap<String, String> params = getHttpPostHashMap();
		params.put("user_id", curUser.getUserId());
		params.put("operation_id", operationId);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(Config.URL_CHECK_CHANGE_KEY, params);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		if(resp.getRet() == STATUS_NET_ERROR) {
		} else {
			if(resp.isSuccess()) {
				JSONObject jo = resp.jo;
				try {
					int lastOperation = jo.getInt("response");
					String fromKeyStr = jo.getString("from");
					String toKeyStr = jo.getString("to");
					// Every stored ConnKey is scanned. If two share a net key, the last one seen
					// wins. A key the server names but the device lacks raises a RuntimeException,
					// which the JSONException handler does not catch.
					Iterator<ConnKey> it = ConnKey.findAll(ConnKey.class);
					ConnKey fromKey = null;
					ConnKey toKey = null;
					while(it.hasNext()) {
						ConnKey key = it.next();
						if(key.getNetConnKey().equals(fromKeyStr)) {
							fromKey = key;
						}
						if(key.getNetConnKey().equals(toKeyStr)) {
							toKey = key;
						}
					}
					if((fromKey == null) || (toKey == null)) {
						throw new RuntimeException("key not exist error");
					}
					if(lastOperation == 0) {
						curUser.setMainConnKey(toKey);
					} else {
						curUser.setMainConnKey(fromKey);
					}
					curUser.setStatus(User.STATUS_CHANGE_KEY_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// marked the status
				curUser.setStatus(User.STATUS_CHANGE_KEY_SUCCESS);
			}
		}
		return resp;
	}
	// when this function is successful, the new connkey has been written to user.
	// user's status will be STATUS_CHANGE_KEY_SUCCESS.
	public static ServerResponse changeKey(User user, ConnKey fromKey, ConnKey toKey) {
		String url = Config.URL_CHANGE_KEY;
		HashMap<String, String> params = getHttpPostHashMap();
		params.put("user_id", user.getUserId());
		params.put("key", fromKey.getNetConnKey());
		params.put("new_key", toKey.getNetConnKey());
		// A fresh UUID is put on the user before the request, so an unanswered change can later be
		// looked up through check_change_key_operation.
		String operationId = UUID.randomUUID().toString();
		params.put("operation_id", operationId);
		
		user.setStatus(User.STATUS_CHANGE_KEY_BEFORE);
		user.setOperationId(operationId);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		int ret = resp.getRet();
		int changeKeyResult = STATUS_OPERATOR_UNKNOW;
		if(ret == STATUS_SUCCESS) {
			changeKeyResult = STATUS_OPERATOR_SUCCESS;
		} else if (ret == STATUS_NET_ERROR) {
			changeKeyResult = STATUS_OPERATOR_UNKNOW;
		} else {
			changeKeyResult = STATUS_OPERATOR_ERROR;
		}
		
		// On success toKey becomes the main key, and every record with keyid equal to fromKey's id
		// is deleted.
		if(changeKeyResult == STATUS_OPERATOR_SUCCESS) {
			user.setStatus(User.STATUS_CHANGE_KEY_SUCCESS);
			user.setMainConnKey(toKey);
			user.clearTmp();
			user.save();
			StonePassBean.deleteAll(StonePassBean.class, "keyid=?", 
					String.valueOf(fromKey.getId()));
		}
		// On a server-side refusal fromKey stays the main key, and the records made for toKey are
		// deleted. In the unknown case neither branch runs, so the status stays
		// STATUS_CHANGE_KEY_BEFORE and the operation id is kept.
		if(changeKeyResult == STATUS_OPERATOR_ERROR) {
			user.setStatus(User.STATUS_CHANGE_KEY_SUCCESS);
			user.clearTmp();
			user.save();
			StonePassBean.deleteAll(StonePassBean.class, "keyid=?", 
					String.valueOf(toKey.getId()));
		}
		
		return resp;
	}
	
	
	/**
	 * Sends a GET whose URL is formatted from the user id and main net key. Any ret other than
	 * STATUS_SUCCESS deletes every stored User and ConnKey.
	 */
	public static ServerResponse checkUser(User user) {
		String url = String.format(Config.URL_CHECK_KEY, user.getUserId(), user.getMainKey().getNetConnKey());
		HttpUtilJsonResponse rsp = HttpUtils.doHttpGetResponseJson(url);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		int ret = resp.getRet();
		if(ret != STATUS_SUCCESS) {
			User.deleteAll(User.class);
			ConnKey.deleteAll(ConnKey.class);
		} else {
			user.save();
		}
		return resp;
	}
	/**
	 * Compares the total stored data length with the user's quota as an int. For example, length
	 * 5000 against quota 5000 gives quotaSpaceErrorResponse, while 4999 succeeds. A non-numeric
	 * quota throws NumberFormatException.
	 */
	public static ServerResponse checkUserQuotaSpace(User user) {
		int localDataLength = SQLData.getAllDataLength();
		int totalQuotaSpaceA = Integer.valueOf(user.getstorageTotalNoB());
		if(localDataLength >= totalQuotaSpaceA) {
			return quotaSpaceErrorResponse;
		} else {
			return CommonService.RESPONSE_SUCCESS;
		}
	}
	
	public static ServerResponse changeKey(User curUser, String shortkey, String longkey, boolean isGrid9Pwd, StepListener listener) {
		return changeKey(curUser, shortkey, longkey, isGrid9Pwd, listener);
	}
	
	/**
	 * Passes hasCreateTmpKey as false, so the temporary key is always registered with the server
	 * first.
	 */
	public static ServerResponse changeKey(Context context,User curUser, String shortkey, String longkey,String sms, StepListener listener) {
		return changeKey(context, curUser, shortkey, longkey,sms, listener, false);
	}
	
	/**
	 * Re-keys all records in four tracked steps. Old data is only removed after the temp copies
	 * are uploaded, keys are renamed and the new long-key hash is uploaded; a failure in those
	 * stages returns serverErrorResponse and leaves local data unchanged. On success the returned
	 * response is from createTmpKey, or from the sync when hasCreateTmpKey is true.
	 */
	public static ServerResponse changeKey(Context context,User curUser, String shortkey, String longkey,String sms, StepListener listener, boolean hasCreateTmpKey) {	
		
		if(listener == null) {
			// With no listener given, step progress is just logged.
			listener = new StepListener() {
				@Override
				public void handStep(StepInfo step) {
					MyLog.i(step);
				}
			};
		}
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		
		/*1: 同步unsynced数据*/
		StepInfo mainStep = new StepInfo("变更key");
		StepInfo step1_syncData = new StepInfo("同步数据");
		StepInfo step2_resetKey = new StepInfo("重置密钥");
		StepInfo step3_reEncryData = new StepInfo("加密数据");
		StepInfo step4_updateDatas = new StepInfo("上传数据");
		mainStep.addChildrenStep(step1_syncData);
		mainStep.addChildrenStep(step2_resetKey);
		mainStep.addChildrenStep(step3_reEncryData);
		mainStep.addChildrenStep(step4_updateDatas);
		// allStep is 4, one for each child step added above.
		mainStep.allStep = mainStep.childrenInfos.size();
		
		final StepListener finalListener = listener;
		// Child steps report their parent, so the caller always gets the whole step tree rather
		// than a lone child.
		final StepListener childrenListener = new StepListener() {
			@Override
			public void handStep(StepInfo step) {
				finalListener.handStep(step.getParent());
			}
		};
		//同步该用户的数据
		ServerResponse response = RecordService.syncRecords(context,curUser, childrenListener,step1_syncData);
		if (response.isError()) {
			//同步数据失败
			return response;
		}
	
		// The new keys travel in an unsaved ConnKey tagged as temporary. copyRecords uses it to
		// re-encrypt, and only its long key is later copied to the user.
		ConnKey tmpKey = new ConnKey();
		tmpKey.setLongKey(longkey);
		tmpKey.setShortKey(shortkey);
		tmpKey.setTag(ConnKey.TAG_TMP_KEY);
		if(!hasCreateTmpKey) {
			//创建预key
			response = createTmpKey(curUser, tmpKey,sms);
			if (response.isSuccess()) {
			
			} else {
				return response;
			}
		}
		// Marked finished even when hasCreateTmpKey skipped the server call, since the key was
		// created earlier.
		step2_resetKey.successFinish();

		listener.handStep(mainStep);
		//把旧的数据进行Key变更操作
		List<StonePassBean> tempBeans = RecordService.copyRecords(curUser,  context,tmpKey,childrenListener,step3_reEncryData);
	
		
		// 4 upload temp data to server
	
		boolean temp_uploadtServer = RecordService.syncRecords_test_temp(context,curUser, tempBeans,childrenListener,step4_updateDatas,tmpKey.getLongKey());

		// 5 修改本地长密码为新密码，删除所有旧密码数据
		
		if(temp_uploadtServer) {
			L.i("syncRecords_test_temp", "--->syncRecords_test_temp:t");
			
			/*读取旧的数据*/
			List<StonePassBean>  oldBeans = SQLData.findAll();
			
			// Both checks must pass before anything local is deleted.
			boolean keysRenamed = RecordService.renameKeys(curUser, oldBeans);
			if(keysRenamed) {
				boolean longKeyHashUploaded = RecordService.upLoadLongKeyHash(curUser.getUserId(), tmpKey.getLongKey());
				if(longKeyHashUploaded){
					L.i("renameKeys", "--->renameKeys:t");
					for(StonePassBean sb: oldBeans) {
						sb.delete();
					}
					// After the per-bean deletes, deleteAll also clears any StonePassBean rows
					// that were not in oldBeans.
					StonePassBean.deleteAll(StonePassBean.class);
					
					for (StonePassBean sb : tempBeans) {
						// The id is cleared so each re-encrypted bean is stored fresh rather than
						// tied to the id of an old row just deleted.
						sb.setId(null);
						sb.save();
					}
					// Only the long key is replaced on the user; its short key field is not
					// changed here.
					curUser.setLongkey(tmpKey.getLongKey());
					curUser.save();
					return response;
				}
			} else {
				L.i("renameKeys", "--->renameKeys:f");
			}
		}else{
			L.i("test_rename", "--->syncRecords_test_temp:f");
		}
		
		return serverErrorResponse;
		
	}
	
	/**
	 * Sends last_modify_time and copies back only the fields present in the reply. destroy_10_pwd
	 * and sync_only_wifi map 1 to true. last_modify_time is required: if it is missing,
	 * serverErrorResponse is returned and the user is not saved.
	 */
	public static ServerResponse getUserInfo(User user) {
		String url = Config.URL_GET_USER_INFO;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getMainKey().getNetConnKey());
		params.put("last_modify_time", user.getLastModifyTime());
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		L.i("resp.isSuccess()", "---->" + resp.isSuccess());
		if(resp.isSuccess()) {
			try {
				JSONObject jo = rsp.jo;		
				L.i("jo", "------>JSONObject:" + jo.toString());
				if(jo.has("share_code")) {
					user.setShareCode(jo.getString("share_code"));
				}
				if(jo.has("storage_total")) {
					user.setstorageTotal(jo.getString("storage_total"));
				}
				if(jo.has("destroy_10_pwd")) {
					user.setIsCleanAllDataAfter10ErrorInput(jo.getInt("destroy_10_pwd") == 1);
				}
				if(jo.has("invite_num")) {
					user.setInviteNum(jo.getString("invite_num"));
				}
				if(jo.has("storage_used")) {
					user.setStorageUsed(jo.getString("storage_used"));
				}
				if(jo.has("phone_num")) {
					user.setPhoneNum(jo.getString("phone_num"));
				}
				L.i("jo", "------>jo.has(\"face\")----->" + jo.has("face"));
				if(jo.has("face")) {
					L.i("jo", "------>jo.has(\"face\")----->" + jo.getString("face"));
					user.setFaceByBase64(jo.getString("face"));
				}
				if(jo.has("sync_only_wifi")) {
					user.setSyncOnlyWifi(jo.getInt("sync_only_wifi") == 1);
				}
				user.setLastModifyTime(jo.getString("last_modify_time"));
				user.save();
			} catch (JSONException e) {
				e.printStackTrace();
				return serverErrorResponse;
			}
		}
		return resp;
	}
	
	/**
	 * Asks the server to text a registration code to phoneNumber, authenticating with the main
	 * key.
	 */
	public static ServerResponse getRegSms(User user, String phoneNumber) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		String url = Config.URL_GET_REG_SMS;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getMainKey().getNetConnKey());
		params.put("phone_num", phoneNumber);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		return initRespFromHttpResponse(rsp);
	}
	
	/**
	 * Works in two requests. It first posts the encoded phone number and optional short password
	 * to the user-info endpoint. Only when that succeeds does it send a GET to the per-user
	 * sendsms path, whose response then replaces the first.
	 */
	public static ServerResponse getRegSms_test(String user_id,String phoneNumber,String shortpwd) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}

		String url_info = "http://s1.vault.example/user_info/";
		String url_get = "http://s1.vault.example/sendsms/" + user_id +"/";
		HashMap<String, String> params = new HashMap<String, String>();
		String xorKey = user_id + "XOR_KEY_PLACEHOLDER";
		
		// The phone number is encoded with the same per-user XOR key as the short password.
		phoneNumber = BASE64Encoder.encode(EncryUtil.xor_crypt(xorKey, phoneNumber.getBytes()));
		if(shortpwd != null) {
			String encodedShortKey = BASE64Encoder.encode(EncryUtil.xor_crypt(xorKey, shortpwd.getBytes()));
			params.put("shortpassword", encodedShortKey);		
		}
		params.put("mobile", phoneNumber);
		params.put("user_id", user_id);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url_info, params);
		ServerResponse resp = initRespFromHttpResponse_test(rsp);
		if(resp.isSuccess_test()) {

			HttpUtilJsonResponse rsp_post = HttpUtils.doHttpGetResponseJson(url_get);
			 resp = initRespFromHttpResponse_test(rsp_post);
		}

		return resp;
	}
	
	
	
	/**
	 * Sends the SMS code and invitation code. On success the phone number stored is the argument,
	 * not a reply field, and all four user_info fields are required.
	 */
	public static ServerResponse regPhone(User user, String phoneNumber, 
			String regSms, String invitationCode) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		String url = Config.URL_REG_PHONE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getNetConnKey());
		params.put("phone_num", phoneNumber);
		params.put("reg_sms", regSms);
		params.put("invite_code", invitationCode);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		if(resp.isSuccess()) {
			try {
				String userinfo = rsp.jo.getString("user_info");
				JSONObject jo = new JSONObject(userinfo);
				user.setPhoneNum(phoneNumber);
				user.setShareCode(jo.getString("share_code"));
				user.setInviteNum(jo.getString("invite_num"));
				user.setStorageUsed(jo.getString("storage_used"));
				user.setstorageTotal(jo.getString("storage_total"));
				user.save();
			} catch (JSONException e) {
				return serverErrorResponse;
			}
		}
		return resp;
	}
	
	/**
	 * The user id and SMS code go in the GET path. On success the returned short password is
	 * decoded with the per-user key and saved as SHORT_KEY_OLD. The invite code is uploaded and
	 * stored under a key suffixed with the user id. A JSON error there is only logged, and resp
	 * still reports success.
	 */
	public static ServerResponse regPhone_test(final Context act,String user_id,String regSms, String invitationCode) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		L.i("regPhone", "------>userid:" + user_id);
		
		String url = "http://s1.vault.example/get_shortpw/" + user_id +"/"+ regSms +"/";
		HttpUtilJsonResponse rsp = HttpUtils.doHttpGetResponseJson(url);
		ServerResponse resp = initRespFromHttpResponse_test(rsp);
		if(resp.isSuccess_test()) {
		
			String xorKey =user_id + "XOR_KEY_PLACEHOLDER";
			String shortKey = null;
			try {
				String shortpw = rsp.jo.getString("shortpw");
				shortKey = EncryUtil.decodeCryptBase64UtilString(shortpw, xorKey);
				SharePrefUtil.setString(act, SharePrefUtil.SHORT_KEY_OLD, shortKey);
				String invite_code = rsp.jo.getString("invite_code");
				RecordService.upLoadLongKeyHash(user_id, SHARE_CODE, invite_code, false);
				SharePrefUtil.setString(act, SharePrefUtil.invite_code+user_id, invite_code);
			} catch (JSONException e) {
				e.printStackTrace();
			} 

		}else if (rsp.jo != null) {
			try {
				final  int ret =  rsp.jo.getInt("code");
				((Activity) act).runOnUiThread(new Runnable() {
					public void run() {
						if(ret==2) {
							T.showToast(act, "验证码错误");
						}
						if(ret==3) {
							T.showToast(act, "获取短密钥失败");
						}
							
						}
					});
			} catch (JSONException e) {
				e.printStackTrace();
				}
		}
	
		return resp;
	}
	
	public static ServerResponse feedback(User user, String feedbackContent) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		String url = Config.URL_FEEDBACK;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getMainKey().getNetConnKey());
		params.put("feedback_content", feedbackContent);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		return initRespFromHttpResponse(rsp);
	}
	
	/**
	 * Builds and sends the same request as feedback.
	 */
	public static ServerResponse feedback_test(User user, String feedbackContent) {
		if (!isNetworkConnected()) {
			return netInvalidResponse;
		}
		String url = Config.URL_FEEDBACK;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getMainKey().getNetConnKey());
		params.put("feedback_content", feedbackContent);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		return initRespFromHttpResponse(rsp);
	}
	
	/**
	 * When the request fails, a new ServerResponse is returned whose jo holds a local share
	 * message, with the user's share code in place of ###. A null share code makes replace throw.
	 */
	public static ServerResponse getInviteInfo() {
		HashMap<String, String> params = getHttpPostHashMap();
		User curUser = User.getCurUser();
		params.put("user_id", curUser.getUserId());
		params.put("key", curUser.getMainKey().getNetConnKey());

		String url = Config.URL_GET_INVITE_INFO;
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		ServerResponse resp = initRespFromHttpResponse(rsp);
		String fs = "亲，您还在担心密码多得记不住吗？给您推荐一个好用的APP《密码保管箱》，注册记得填我的邀请码：###。" +
				"下载链接：http://www.vault.example/download/";
		String shareInfo = fs.replace("###", curUser.getShareCode());
		if(resp.isError()) {
			JSONObject jo = new JSONObject(); 
			try {
				jo.put("invite_info", shareInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resp = new ServerResponse();
			resp.jo = jo;
		}
		return resp;
	}
	/**
	 * 检测该longKeyMd5是否存在
	 * @param longKeyMd5
	 */
	public static ServerResponse checkLongKeyMd5(String userId, String longKeyMd5) {
		String url = Config.URL_CHECK_LONG_KEY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("long_key_md5", longKeyMd5);
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		return initRespFromHttpResponse(rsp);
	}
	/**
	 * 获取短信
	 */
	public static ServerResponse getCreateTmpKeySms() {
		String url = Config.URL_CREATE_TMP_KEY_SMS;
		User curUser = User.getCurUser();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", curUser.getUserId());
		params.put("key", curUser.getMainKey().getNetConnKey());
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(url, params);
		return initRespFromHttpResponse(rsp);
	}

	/**
	 * 上传用户的设置
	 */
	public static ServerResponse uploadSetting() {
		return uploadSetting(false);
	}
	
	/**
	 * 上传用户的设置 有时候会把头像也上传
	 * @param withFace
	 */
	public static ServerResponse uploadSetting(boolean withFace) {
		User user = User.getCurUser();
		if (user.getModify() == false) {
			return RESPONSE_SUCCESS;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user.getUserId());
		params.put("key", user.getMainKey().getNetConnKey());
		params.put("sync_only_wifi", user.getSyncOnlyWifi() ? "1" : "0");
		if(withFace) {
			params.put("face", user.getFaceBase64());
		}
		params.put("destroy_10_pwd", user.getIsCleanAllDataAfter10ErrorInput() ? "1" : "0");
		L.i("postParams","-------->1111111");
		HttpUtilJsonResponse rsp = HttpUtils.doHttpPostAndJsonValidCheck(Config.URL_SET_SETTING,params);
		L.i("postParams","-------->22222222");
		ServerResponse resp = initRespFromHttpResponse(rsp);
		if (resp.isSuccess()) {
			user.setModified(false);
			user.save();
		}
		return resp;
	}
}
