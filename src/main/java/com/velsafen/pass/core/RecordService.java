/*
 * Synchronizes locally stored records with a key-value server on which each record field is its
 * own server key, named by the record UUID plus a field suffix. A sync downloads the server's key
 * list with per-key hashes and timestamps, and checks that the server's long-key hash matches the
 * user's. It then compares each field hash with a hash of the local value and lets the timestamps
 * decide which UUIDs to download and which to upload. Downloads fetch a record field by field, and
 * uploads go through getKVHs, which builds key/value/hash maps and adds each value's byte length
 * to the shared need2upLen counter. Other helpers re-encrypt records under a new long key, upload
 * them under TEMP-prefixed keys and ask the server to rename those keys, and a second group sends
 * whole records to the Config URLs.
 */
package com.velsafen.pass.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.LongKeyChangeDialogActivity;
import com.velsafen.pass.bean.ConnKey;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.customphoto.ui.PhotoWallActivity;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.rsa.BASE64Encoder;
import com.velsafen.pass.util.EncryUtil;
import com.velsafen.pass.util.HttpURLConnHelper;
import com.velsafen.pass.util.HttpUtils;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members that do work are static, so the only state shared between calls is the static
 * need2upLen counter and the constant key names.
 */
public class RecordService extends CommonService {

	private static final String TAG = RecordService.class.getName();

    private static boolean ifSync = false;

	private Handler handler = new Handler();


	/**
	 * Delegates to syncRecords_test with the user's main key.
	 */
	public static ServerResponse syncRecords(Context con, User curUser, StepListener childrenListener, StepInfo step){
		return syncRecords_test(con, curUser, curUser.getMainKey(), childrenListener, step);
	}

	/**
	 * Runs one full sync pass. The result is netInvalidResponse when offline and
	 * serverErrorResponse when the available-space value cannot be read. A fresh ServerResponse
	 * comes back when the long key does not match. Otherwise the result is RESPONSE_SUCCESS,
	 * unless the upload response reports an error through both isError() and isError_test(). The
	 * con argument must be an Activity because of the cast used on a long-key mismatch.
	 */
	public static ServerResponse syncRecords_test(final Context con, User curUser, ConnKey curKey, StepListener childrenListener, StepInfo step){
		ServerResponse resp;
		if (!isNetworkConnected()) {
			resp = netInvalidResponse;
		} else {
			// A logging listener is put in place so every later handStep call has a target.
			if (childrenListener == null) {
				childrenListener = new StepListener() {
					@Override
					public void handStep(StepInfo step) {
						MyLog.i(TAG, step);
					}
				};
			}
			if (step == null) {
				step = new StepInfo("同步数据");
			}
			// The step is reported once before any network request is made.
			childrenListener.handStep(step);

			//下载keys
			List<HashMap<String,String>> list_serKeys_and_timeStamp = new ArrayList<HashMap<String,String>>();
			// The boolean result is ignored here; on failure the list stays empty, so no server
			// key can queue a download.
			getKeys(curUser.getUserId(), list_serKeys_and_timeStamp);
			resp = new ServerResponse();

			// checkLongKey also uploads the local hash when the server has none, so this call can
			// write to the server.
			boolean checkLongKey = checkLongKey(curUser);
			L.i("checkLongKey", "checkLongKey---->" + (checkLongKey ? "t":"f"));
			// runOnUiThread is needed because starting an Activity must happen on the main thread;
			// the dialog lets the user deal with a different long key.
			if (!checkLongKey) {
				((Activity)con).runOnUiThread(new Runnable() {
					public void run() {
						con.startActivity(new Intent(con, LongKeyChangeDialogActivity.class));
					}
				});

				// Returns the fresh ServerResponse created above, without changing any record.
				return resp;
			}

			// The three lists hold UUIDs, and every add below is guarded by a contains check, so a
			// UUID appears at most once in each list.
			ArrayList<String> need2del = new ArrayList<String>();
			ArrayList<String> need2up = new ArrayList<String>();
			ArrayList<String> need2down = new ArrayList<String>();

			//checkDownLoad
			if (list_serKeys_and_timeStamp.size() > 0){
				for (HashMap<String,String> map:list_serKeys_and_timeStamp){
					String key = map.get("key");
					if (TextUtils.isEmpty(key)) {
						continue;
					}

					// Only record field keys go on: account-level keys such as user_phone,
					// DEVICE_INFO and SHARE_CODE also contain an underscore and would otherwise be
					// parsed as a UUID. Feedback keys are skipped by substring.
					if (key.contains("_")
							&& !key.equals(user_total_space)
							&& !key.equals(user_available_space)
							&& !key.equals(user_phone)
							&& !key.equals(LONGKEYHASH)
                            && !key.equals(DEVICE_INFO)
							&& !key.equals(SHARE_CODE)
                            && !key.contains(FEEDBACE_)
							){
						// The UUID is everything before the first underscore, so "ab12_PW_PWD"
						// gives "ab12"; a UUID that itself held an underscore would be cut short.
						String uuid = key.substring(0, key.indexOf("_"));
						L.i("resp_test", "---->uORd:uuid_" + uuid);
						List<StonePassBean> beanList = StonePassBean.findByUUID(uuid);

						// A key whose UUID has no local row means the record exists only on the
						// server, so the whole record is queued for download.
						if (beanList.size() < 1){
							if (!need2down.contains(uuid)){
								L.i("resp_test", "---->uORd:beanList.size():" + beanList.size());
								need2down.add(uuid);
								L.i("resp_test", "---->uORd:need2down.size():" + need2down.size());
							}

						} else {
							// Only the first local row for the UUID is compared.
							markIfRecordDifferent(beanList.get(0), map, need2up, need2down);
						}
					}
				}
			}
			// Downloads run before the upload list is completed, and each downloaded record
			// replaces its local row.
			if (need2down.size()>=1){
				L.i("resp_test", "---->uORd:method_downLoadRecords");
				method_downLoadRecords(curUser.getUserId(),need2down);
			}
			// Every locally modified record (IS_MODIFY=1) is uploaded even when no server field
			// differs, which also covers records the server has never seen.
			List<StonePassBean> need2upRecord = getNeed2UploadRecord();
			for (StonePassBean bean:need2upRecord){
				String uuid = bean.getUuid();
				if (!need2up.contains(uuid)){
					need2up.add(uuid);
				}
			}

			//check容量
			need2upLen = 0;
			// The answer is the server's "result" field for the available-space key, or an empty
			// string on any failure.
			String availableSpaceText = downLoadRoomLen(curUser.getUserId(), user_available_space);
			if (TextUtils.isEmpty(availableSpaceText)){
				resp = serverErrorResponse;
			}else{
				// Long.parseLong throws NumberFormatException if the server sends non-numeric
				// text.
				long availableSpace = Long.parseLong(availableSpaceText);
				// Uploads run only when the available space is strictly greater than the counter's
				// current value.
				if ( availableSpace > need2upLen ) {
					L.i("need2upLen", "---->uORd:method_upLoadrecords");
					L.i("need2upLen", "---->need2upLen:" + need2upLen);
					L.i("need2upLen", "---->need2upSize:" + need2up.size());
					resp = method_upLoadrecords(curKey, childrenListener, step, resp, curUser, need2up);
				}

				List<StonePassBean> recordBeans = RecordService.getNeed2DelRecord();
				for(StonePassBean bean : recordBeans) {
					String uuid = bean.getUuid();
					if (!need2del.contains(uuid)){
						need2del.add(uuid);
					}
				}
				// The step is finished and reported here whether or not the upload loop stopped
				// early on an error.
				step.successFinish();
				childrenListener.handStep(step);
				resp = resp.isError() && resp.isError_test() ? resp : RESPONSE_SUCCESS;
			}
		}
		return resp;
	}

    /**
     * Byte count of upload payloads, summed by both getKVH overloads; it is reset only by
     * syncRecords_test and is shared by every caller in the process.
     */
    private static long need2upLen = 0;

	/**
	 * Field suffixes: a server key is the record UUID followed by one of these, for example uuid +
	 * "_TITLE".
	 */
	private static String _TITLE = "_TITLE";
	private static String _ICON = "_ICON";
	private static String _TXT_CONTENT = "_TXT_CONTENT";
	private static String _PW_NAME = "_PW_NAME";
	private static String _PW_PWD = "_PW_PWD";
	private static String _PW_URL = "_PW_URL";
	private static String _IMG_DATA = "_IMG_DATA";
	private static String _CONTACT_PHONE = "_CONTACT_PHONE";
	private static String _CONTACT_BIRTHDAY = "_CONTACT_BIRTHDAY";
	private static String _CONTACT_EMAIL = "_CONTACT_EMAIL";
	private static String _CONTACT_URL = "_CONTACT_URL";
	private static String _MEMO = "_MEMO";
	private static String _FAVORITE = "_FAVORITE";
	private static String _DELETE_TIMESTAMP = "_DELETE_TIMESTAMP";
	private static String _RECYCLE = "_RECYCLE";
	private static String _TOP_TIMESTAMP = "_TOP_TIMESTAMP";
	private static String _TYPE = "_TYPE";
	private static String _IMG_FILENAME = "_IMG_FILENAME";
	private static String _TIMESTAMP= "_TIMESTAMP";

    /**
     * Map keys used both for entries parsed by getKeys and for entries built by getKVH.
     */
    private static final String KEY = "key";
    private static final String HASH = "hash";
    private static final String TIMESTAMP = "timestamp";

	/**
	 * The 20 suffixes used by renameKeys and deleteOneRecord; the last entry has the same text as
	 * _ICON_DATA.
	 */
	private static String[] keys = new String[]{
			_TITLE
			,_ICON
			,_TXT_CONTENT
			,_PW_NAME
			,_PW_PWD
			,_PW_URL
			,_IMG_DATA
			,_IMG_FILENAME
			,_CONTACT_PHONE
			,_CONTACT_EMAIL
			,_CONTACT_URL
			,_CONTACT_BIRTHDAY
			,_MEMO
			,_FAVORITE
			,_TIMESTAMP
			,_DELETE_TIMESTAMP
			,_RECYCLE
			,_TOP_TIMESTAMP
			,_TYPE
			,"_ICON_DATA"};
	/**
	 * Account-level server keys that are not record fields; syncRecords_test skips them by name
	 * when splitting keys into UUIDs.
	 */
	private static String user_total_space = "user_total_space";
	private static String user_available_space = "user_available_space";
	private static String user_phone = "user_phone";
	public static String LONGKEYHASH = "LONGKEYHASH";
	public static String DEVICE_INFO = "DEVICE_INFO";
	public static String SHARE_CODE = "SHARE_CODE";

	public static String _ICON_DATA = "_ICON_DATA";
    /**
     * Any key containing this text is skipped during sync, wherever it appears in the key.
     */
    public static String FEEDBACE_ = "FEEDBACE_";


	/**
	 * Asks the server to move each TEMP-prefixed copy written by addOrChangeRecord_test with
	 * isTemp onto its normal key. For every bean it sends one [temporary, current] pair per suffix
	 * in keys, so two beans give 40 pairs. The result is true only when the reply parses as JSON
	 * with code 1; a null or one-byte reply gives false.
	 */
	public static boolean renameKeys(User user, List<StonePassBean> list){
		JSONArray jarr = new JSONArray();
		for (StonePassBean bean : list){
			for (int i = 0; i < keys.length; i++){
				// each pair: [temporary key, current key]
				JSONArray jarr_son = new JSONArray();
				// For uuid "u1" and suffix "_TITLE" the pair is ["TEMPu1_TITLE", "u1_TITLE"].
				String current_key = bean.getUuid() + keys[i];
				String temp_key = TEMP + current_key;
				jarr_son.put(temp_key);
				jarr_son.put(current_key);
				jarr.put(jarr_son);
			}
		}
		L.i("jArr", "--->jArr:" + jarr.toString());
		String params = "user_id=" + user.getUserId() + "&keys=" + jarr.toString();
		String url_test_rename = "http://s1.syncstore.example/rename_keys/";
		byte[] res = HttpURLConnHelper.doPostSubmit(url_test_rename, params);
		if (res != null && res.length > 1) {
			String test_rename = new String(res);
			L.i("test_rename", "test_rename---->" + test_rename);
			try {
				if (new JSONObject(test_rename).getInt("code") == 1) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

    /**
     * Returns false only when the server holds a long-key value that does not contain the hex
     * SHA-256 of the user's long key. An empty answer covers a missing key and any failed fetch
     * alike; in both cases the local hash is uploaded and true is returned.
     */
    public static boolean checkLongKey (User curUser){

		boolean isMatched = true;
		String longKeyHash = EncryUtil.bytesToHex(EncryUtil.sha256Encode(curUser.getLongkey()));
		String serLongkeyresult = downLoadLongKeyHash(curUser.getUserId(), LONGKEYHASH);
		L.i("serLongkeyresult", "---->serLongkeyresult:" + serLongkeyresult);
		L.i("longKeyHash", "---->longKeyHash:" + longKeyHash);
		if (TextUtils.isEmpty(serLongkeyresult)){
			upLoadLongKeyHash(curUser.getUserId(), curUser.getLongkey());
		} else {
			//如果不含则弹出输入框
			if (!serLongkeyresult.contains(longKeyHash)){
				isMatched = false;
			}
		}
		return isMatched;
	}

	/**
	 * Prefix that marks temporary copies of record keys during a long-key change.
	 */
	private static String TEMP = "TEMP";

	/**
	 * Stores the hash of the long key under LONGKEYHASH.
	 */
	public static boolean upLoadLongKeyHash(String user_id, String longKey){
		return upLoadLongKeyHash(user_id, "", longKey);
	}

	/**
	 * Stores under the given key, or under LONGKEYHASH when it is empty, hashing the long key
	 * first.
	 */
	public static boolean upLoadLongKeyHash(String user_id, String key, String longKey){
		return upLoadLongKeyHash(user_id, key, longKey, true);
	}

	/**
	 * With ifToHash the value sent is the hex SHA-256 of longKey, and the hash parameter is the
	 * hex SHA-256 of that value, so the value matches what checkLongKey computes locally. The
	 * result is true only when the reply parses with code 1; a null reply or a JSON error gives
	 * false.
	 */
	public static boolean upLoadLongKeyHash(String user_id, String key, String longKey, boolean ifToHash){
		byte[] res;
		if (ifToHash) {
			longKey = EncryUtil.bytesToHex(EncryUtil.sha256Encode(longKey));
		}
		String longKeyHashHash = EncryUtil.bytesToHex(EncryUtil.sha256Encode(longKey));

		// The value is URL-encoded with Uri.encode; the hash is hex and the timestamp is digits,
		// so they are sent as they are.
		String params = "user_id=" + user_id
				+ "&key=" + (TextUtils.isEmpty(key) ? LONGKEYHASH : key )
				+ "&value=" + android.net.Uri.encode(longKey)
				+ "&hash=" + longKeyHashHash
				+ "&timestamp=" + System.currentTimeMillis();
		String url_test_set = "http://s1.syncstore.example/set/";
		res = HttpURLConnHelper.doPostSubmit(url_test_set, params);

		if (res != null) {
			try {
				JSONObject jo = new JSONObject(new String(res));
				L.i("upLoadLongKeyHash", "upLoadLongKeyHash--->" + new String(res));
				if (jo.getInt("code") == 1) {
					L.i("upLoadLongKeyHash", "upLoadLongKeyHash--->true");
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * Uploads already re-encrypted beans under TEMP-prefixed keys with the new long key, as the
	 * first half of a key change finished by renameKeys. It returns false when offline or when
	 * getKeys reports no usable key list. An empty list returns true without uploading anything.
	 */
	public static boolean syncRecords_test_temp(final Context con, User curUser, List<StonePassBean> list, StepListener childrenListener, StepInfo step, String newLongKey){
		ServerResponse status;
		boolean ifSuccess = true;
		if (!isNetworkConnected()) {
			ifSuccess = false;
		} else {
			if (childrenListener == null) {
				childrenListener = new StepListener() {
					@Override
					public void handStep(StepInfo step) {
						MyLog.i(TAG, step);
					}
				};
			}
			if (step == null) {
				step = new StepInfo("同步数据");
			}
			childrenListener.handStep(step);

			//下载keys
			List<HashMap<String,String>> listServerDate = new ArrayList<HashMap<String,String>>();
			boolean serverHaveKeys = getKeys(curUser.getUserId(), listServerDate);
			L.i("serverHaveKeys", "serverHaveKeys--->" + (serverHaveKeys ? "t" : "f"));
			status = new ServerResponse();
			// The response is seeded with STATUS_UUIDKEYFILE_TEST so that code can be reported if
			// the key list check fails; it also becomes the starting response for the upload loop.
			status.setRet(STATUS_UUIDKEYFILE_TEST);
			status.setDialogMsg("");



			// getKeys returns false for a failed request, for a code other than 1 and for an empty
			// key list, and all three stop the pass with an error step.
			if (!serverHaveKeys) {
				step.onError(status.getRet());
				childrenListener.handStep(step);
				return false;
			}

			// The || short-circuits, so an empty list never reaches the upload method.
			ifSuccess = list.isEmpty() || method_upLoadrecords_temp(list, childrenListener, step, status, curUser, newLongKey).isSuccess_test();

			// The step is marked finished even after a failed upload, which has already reported
			// its error step.
			step.successFinish();
			childrenListener.handStep(step);
		}
		return ifSuccess;
	}

	/**
	 * Sends one delete request per suffix in keys, 20 requests per record, and only logs each
	 * reply.
	 */
	private static void deleteOneRecord(String user_id, String uuid){
		byte[] loadByteFromURL;
		String result_del;

		for (String keyEndStr:keys){
			String url_test_del = "http://s1.syncstore.example/del/" + user_id + "/" + uuid + keyEndStr + "/";
			loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_test_del);
			result_del = new String(loadByteFromURL);
			L.i("resp_test", "result_del---->" + result_del);
		}


	}

	/**
	 * Uploads the first local row of each queued UUID, so every UUID in need2up must have a local
	 * row or get(0) throws. The loop stops at the first error after reporting it, and the method
	 * returns the last response, or the passed-in resp when the list is empty.
	 */
	private static ServerResponse method_upLoadrecords(ConnKey curKey, StepListener childrenListener, StepInfo step, ServerResponse resp, User user, ArrayList<String> need2up) {
		StonePassBean uploadBean;
		for (String uuid: need2up){
			L.i("---->uploadBean:" + uuid);

			uploadBean = StonePassBean.findByUUID(uuid).get(0);
			resp = addOrChangeRecord_test(user, uploadBean, false);
			if (resp.isError_test()) {
				step.onError(resp.getRet());
				childrenListener.handStep(step);
				break;
			}
			step.increase();
			childrenListener.handStep(step);
		}
		return resp;
	}

	/**
	 * Sets the step total to the list size, then uploads each bean under TEMP keys with the new
	 * long key. It returns the failing response at the first error, and marks the step finished
	 * only when every bean succeeded.
	 */
	private static ServerResponse method_upLoadrecords_temp(List<StonePassBean> list, StepListener childrenListener, StepInfo step, ServerResponse resp, User curUser, String newLongKey) {
		step.setAllStep(list.size());
		for (StonePassBean uploadBean: list){
			resp = addOrChangeRecord_test(curUser, uploadBean, true, newLongKey);
			if (resp.isError_test()) {
				step.onError(resp.getRet());
				childrenListener.handStep(step);
				return resp;
			}
			step.increase();
			childrenListener.handStep(step);
		}

		step.successFinish();
		return resp;
	}

	/**
	 * Records are fetched one after another, each field in its own request.
	 */
	private static void method_downLoadRecords(String user_id, ArrayList<String> need2down){
		for (String uuid:need2down) {
			downLoadOneRecord(user_id, uuid);
		}
	}

	/**
	 * Builds a fresh bean for the UUID from one GET per field. Missing fields come back as empty
	 * strings, and numeric fields are parsed only when non-empty. If the bean passes the
	 * completeness check below, it replaces every local row with the same UUID.
	 */
	private static void downLoadOneRecord(String user_id, String uuid){
		L.i("resp_test", "---->uORd:downLoadOneRecord");
		StonePassBean bean = new StonePassBean();
		bean.setUuid(uuid);


		String icon = downLoadOneKey(user_id, uuid + _ICON);
		bean.setIcon(icon);
		// downLoadOneKey returns an empty string rather than null, so a missing icon simply fails
		// this test; image icons carry their picture bytes under the separate _ICON_DATA key.
		if (icon.contains(".img_")) {
			byte[] dataIcon = downLoadImgFile(user_id, uuid + _ICON_DATA);
			if (dataIcon != null && dataIcon.length > 1) {
				PhotoWallActivity.createPic(icon, dataIcon);
			}
		}
		bean.setTitle(downLoadOneKey(user_id, uuid + _TITLE), false);
		bean.setContent(downLoadOneKey(user_id, uuid + _TXT_CONTENT), false);
		bean.setMemo(downLoadOneKey(user_id, uuid + _MEMO), false);
		bean.setUserName(downLoadOneKey(user_id, uuid + _PW_NAME), false);
		bean.setPw_userPwd(downLoadOneKey(user_id, uuid + _PW_PWD), false);
		bean.setPw_userUrl(downLoadOneKey(user_id, uuid + _PW_URL), false);
		bean.setContact_phone(downLoadOneKey(user_id, uuid + _CONTACT_PHONE), false);
		bean.setContact_email(downLoadOneKey(user_id, uuid + _CONTACT_EMAIL), false);
		bean.setContact_url(downLoadOneKey(user_id, uuid + _CONTACT_URL), false);
		bean.setContact_birthday(downLoadOneKey(user_id, uuid + _CONTACT_BIRTHDAY), false);
		bean.setImg_data(downLoadOneKey(user_id, uuid + _IMG_FILENAME), false);
		// Image bytes come back Base64-decoded and are written through createPic under the file
		// name stored in _IMG_FILENAME.
		byte[] imgData = downLoadImgFile(user_id, uuid + _IMG_DATA);
		if (imgData != null && imgData.length > 1) {
			PhotoWallActivity.createPic(bean.getImg_data(), imgData);
		}

		bean.setFavorite(downLoadOneKey(user_id, uuid + _FAVORITE));
		bean.setTopTimeStamp(downLoadOneKey(user_id, uuid + _TOP_TIMESTAMP));
		bean.setRecycle(downLoadOneKey(user_id, uuid + _RECYCLE));
		String delTime = downLoadOneKey(user_id, uuid + _DELETE_TIMESTAMP);
		if (!TextUtils.isEmpty(delTime)){
			// Long.parseLong and Integer.parseInt below throw on non-numeric text; empty strings
			// are skipped first.
			bean.setDeleteTimeStamp(Long.parseLong(delTime));
		}
		String timestamp = downLoadOneKey(user_id, uuid + _TIMESTAMP);
		if (!TextUtils.isEmpty(timestamp)){
			bean.setTimestamp(Long.parseLong(timestamp));
		}
		String type = downLoadOneKey(user_id, uuid + _TYPE);
		if (!TextUtils.isEmpty(type)){
			bean.setType(Integer.parseInt(type));
		}
		// A record not deleted is uploaded with its timestamp and type: without them the fetch
		// failed, and the local record stays as it is.
		if (!StonePassBean.RECYCLE_DELETE.equals(bean.getRecycle()) && (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(type))){
			return;
		}
		// Existing rows are deleted rather than updated, so the saved record holds only what was
		// downloaded.
		StonePassBean.deleteAll(StonePassBean.class, "uuid=?", uuid);
		// setDataLength runs after every field is set so it sees the complete record.
		bean.setDataLength();
		bean.save();
	}

	/**
	 * Fetches one key and returns its "value" field when the reply has code 1. An empty string is
	 * returned for no reply, unparsable JSON or any other code, so a stored empty value and a
	 * failure look the same.
	 */
	public static String downLoadOneKey(String user_id, String key) {
		byte[] loadByteFromURL = null;
		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/get/" + user_id + "/" + key + "/";
		L.i("res", "_---->get:key___" + key);
		result = "";
		loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
		if (loadByteFromURL != null && loadByteFromURL.length > 0) {
			try {
                result = new String(loadByteFromURL);
				L.i("res", "_---->userId:" + user_id);
				L.i("res", "_---->key:" + key);
				L.i("res", "_---->result:" + result);
				jo = new JSONObject(result);
				if (jo.getInt("code") == 1) {
					String string = jo.getString("value");
					L.i("value", "_---->value:" + string);
					return string;
				}
			} catch (JSONException e) {
                return "";
			}
		}
		L.i("res", "_---->result:=null_OR");
		return "";
	}

	/**
	 * Same request as downLoadOneKey without logging the reply body; an empty result makes
	 * checkLongKey upload a new hash.
	 */
	public static String downLoadLongKeyHash(String user_id, String key) {
		byte[] loadByteFromURL = null;
		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/get/" + user_id + "/" + key + "/";
		loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
		if (loadByteFromURL != null && loadByteFromURL.length > 0) {
			try {
				result = new String(loadByteFromURL);
				jo = new JSONObject(result);
				L.i("jo", "jo---->" + jo.toString());
				if (jo.getInt("code") == 1) {
					return jo.getString("value");
				}
			} catch (JSONException e) {
				L.i("res", "_---->result:=null_OR");
				return "";
			}
		}
		L.i("res", "_---->result:=null_OR");
		return "";
	}

	/**
	 * Same request, but returns the "invite_code" field of a code-1 reply, or an empty string.
	 */
	public static String downLoadLongInviteCode(String user_id, String key) {
		byte[] loadByteFromURL = null;
		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/get/" + user_id + "/" + key + "/";
		loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
		if (loadByteFromURL != null && loadByteFromURL.length > 0) {
			try {
				result = new String(loadByteFromURL);
				jo = new JSONObject(result);
				L.i("downLoadLongInviteCode", "jo---->" + jo.toString());
				if (jo.getInt("code") == 1) {
					return jo.getString("invite_code");
				}
			} catch (JSONException e) {
				L.i("res", "_---->result:=null_OR");
				return "";
			}
		}
		L.i("res", "_---->result:=null_OR");
		return "";
	}


	/**
	 * Sends the share code for the user; true only when the reply parses with code 1.
	 */
	public static boolean useShareCode(String user_id, String sharecode) {
		byte[] loadByteFromURL = null;
		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/invitecode/" + user_id + "/" + sharecode +"/";
		L.i("jo", "---->invitecode:url_" + url_text_select);

		loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
		if (loadByteFromURL != null && loadByteFromURL.length > 0) {
			try {
				result = new String(loadByteFromURL);
				jo = new JSONObject(result);
				L.i("jo", "jo---->invitecode:" + jo.toString());
				if (jo.getInt("code") == 1) {
					return true;
				}
			} catch (JSONException e) {
				L.i("res", "_---->result:=null_OR");
				return false;
			}
		}
		L.i("res", "_---->result:=null_OR");
		return false;
	}

	/**
	 * Returns the Base64-decoded "value" of a code-1 reply; every other case, including a JSON
	 * error, returns null.
	 */
	private static byte[] downLoadImgFile(String user_id, String key) {
		byte[] loadByteFromURL = null;

		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/get/" + user_id + "/" + key + "/";
		try {
			loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
			if (loadByteFromURL != null && loadByteFromURL.length > 0) {
				result = new String(loadByteFromURL);
				L.i("res", "_---->userId:" + user_id);
				L.i("res", "_---->key:" + key);
				L.i("res", "_---->result:" + result);
				jo = new JSONObject(result);
				if (jo.getInt("code") == 1) {
					String data = jo.getString("value");

					return BASE64Encoder.decode(data);
				}
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Reads an account-level key through downLoadRoomLen, which takes the "result" field.
	 */
	public static String downLoadOnlyReadKey(String user_id, String key) {
		return downLoadRoomLen(user_id, key);
	}

	/**
	 * Unlike downLoadOneKey, this reads the reply's "result" field; any failure gives an empty
	 * string, which syncRecords_test treats as a server error.
	 */
	public static String downLoadRoomLen(String user_id, String key) {
		byte[] loadByteFromURL = null;
		String result;
		JSONObject jo;
		String url_text_select = "http://s1.syncstore.example/get/" + user_id + "/" + key + "/";
		try {
			loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_select);
			if (loadByteFromURL != null && loadByteFromURL.length > 0) {
				result = new String(loadByteFromURL);
				jo = new JSONObject(result);
				if (jo.getInt("code") == 1) {
					result = jo.getString("result");
					return result;
				}
			}
		} catch (JSONException e) {
		}
		return "";
	}


	/**
	 * Picks the local field that matches the key's suffix, hashes it with getLocalHash and, when
	 * it differs from the server hash, lets record_UorD use the timestamps to choose a direction.
	 * Keys ending in "_TIMESTAMP" or "_ICON_DATA" match no branch and are ignored, because the
	 * timestamp is compared in record_UorD anyway.
	 */
	private static void markIfRecordDifferent (StonePassBean stonePassBean, HashMap<String, String> keyMap, ArrayList<String> need2up, ArrayList<String> need2down){
		String key = keyMap.get(KEY);
		String hash = keyMap.get(HASH);
		String timeStamp = keyMap.get(TIMESTAMP);

		if (key.endsWith(_TITLE)){

			if (!getLocalHash(stonePassBean.getTitle(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_ICON)){
			String icon = stonePassBean.getIcon();
			// For image icons a fixed string is hashed instead of the local file path.
			if (icon.contains(".img_")) {
				icon = "head_stonete";
			}
			if (!getLocalHash(icon).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_TXT_CONTENT)){
			if (!getLocalHash(stonePassBean.getContent(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_PW_NAME)){
			if (!getLocalHash(stonePassBean.getPw_userName(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_PW_PWD)){
			if (!getLocalHash(stonePassBean.getPw_userPwd(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_PW_URL)){
			if (!getLocalHash(stonePassBean.getPw_userUrl(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_MEMO)){
			if (!getLocalHash(stonePassBean.getMemo(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_CONTACT_PHONE)){
			if (!getLocalHash(stonePassBean.getContact_phone(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_CONTACT_EMAIL)){
			if (!getLocalHash(stonePassBean.getContact_email(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_CONTACT_URL)){
			if (!getLocalHash(stonePassBean.getContact_url(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_CONTACT_BIRTHDAY)){
			if (!getLocalHash(stonePassBean.getContact_birthday(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_IMG_DATA)){
			String imgPath = stonePassBean.getImg_data();
            L.i("--->imgpath:" + imgPath);
            // Hashes the bytes of the stored image file rather than its name, so a changed picture
            // triggers a transfer.
            if (!getLocalHash(ClipActivity.file2byte(imgPath)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_IMG_FILENAME)){
			if (!getLocalHash(stonePassBean.getImg_data(false)).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_FAVORITE)){
			if (!getLocalHash(stonePassBean.getFavorite()).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_TOP_TIMESTAMP)){
			if (!getLocalHash(stonePassBean.getTopTimestamp()).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_DELETE_TIMESTAMP)){
			if (!getLocalHash(stonePassBean.getDeleteTimestamp()).equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_TYPE)){
			// The int type is turned into text so it hashes like the uploaded "_TYPE" value.
			if (!getLocalHash(stonePassBean.getType()+"").equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}else if (key.endsWith(_RECYCLE)){
			L.i("uORd", "--->uORd:getLocalHash(stonePassBean.getRecycle():" + getLocalHash(stonePassBean.getRecycle()));
			L.i("uORd", "--->uORd:hash:" + hash);
			if (!getLocalHash(stonePassBean.getRecycle()+"").equals(hash)){
				record_UorD(stonePassBean, timeStamp, need2up, need2down);
			}

		}

	}

	/**
	 * Compares the server timestamp with the local one as longs: a server value of 200 against a
	 * local 150 queues a download, and 150 against 200 queues an upload. Equal timestamps queue
	 * nothing even though a hash differed. Both strings must be numeric or parseLong throws.
	 */
	private static void record_UorD(StonePassBean stonePassBean, String timeStamp, ArrayList<String> need2up, ArrayList<String> need2down) {
		String uuid = stonePassBean.getUuid();
		L.i("uORd", "--->uORd:timeStampServer:" + timeStamp);
		L.i("uORd", "--->uORd:timeStampLocal:" + stonePassBean.getTimestamp(true));
		if (Long.parseLong(timeStamp) > Long.parseLong(stonePassBean.getTimestamp(true))) {//下载
			L.i("uORd", "--->uORd:down");
			if (!need2down.contains(uuid)) {
				need2down.add(uuid);
			}
		} else if (Long.parseLong(timeStamp) < Long.parseLong(stonePassBean.getTimestamp(true))) {//上传
			L.i("uORd", "--->uORd:up");
			if (!need2up.contains(uuid)) {
				need2up.add(uuid);
			}
		}
	}

	/**
	 * SHA-256 hex of the Base64 form of the value's bytes; a null value throws
	 * NullPointerException.
	 */
	private static String getLocalHash(String val) {
		String value;
		value = BASE64Encoder.encode(val.getBytes());
		return EncryUtil.bytesToHex(EncryUtil.sha256Encode(value));
	}

	/**
	 * Byte-array form of the same hash, used for image file contents.
	 */
	private static String getLocalHash(byte[] val) {
		String value;
		value = BASE64Encoder.encode(val);
		return EncryUtil.bytesToHex(EncryUtil.sha256Encode(value));
	}

	/**
	 * Modified records limited to one key id.
	 */
	private static List<StonePassBean> getNeed2UploadRecord(User user, ConnKey curKey){
		return StonePassBean.find(StonePassBean.class, "IS_MODIFY=? and keyid=?", "1", curKey.getId().toString());
	}

	/**
	 * All records flagged IS_MODIFY=1, whatever key they belong to.
	 */
	private static List<StonePassBean> getNeed2UploadRecord(){
		return StonePassBean.find(StonePassBean.class, "IS_MODIFY=?", "1");
	}

	/**
	 * Records marked RECYCLE_DELETE, which stay in the database until removed elsewhere.
	 */
	public static List<StonePassBean> getNeed2DelRecord(){
		return StonePassBean.find(StonePassBean.class, "RECYCLE=?", StonePassBean.RECYCLE_DELETE);
	}

	/**
	 * Counts dustbin records by loading them all and taking the list size.
	 */
	public static int getGcSize(){
		return StonePassBean.find(StonePassBean.class, "RECYCLE=?", StonePassBean.RECYCLE_DUSTBIN).size();
	}

    /**
     * Appends one key/hash/timestamp map per server key except LONGKEYHASH, which checkLongKey
     * fetches on its own. It returns true only for a code-1 reply with a non-empty result array.
     * The list is appended to, not cleared, and entries added before a JSON error stay in it even
     * though false is returned.
     */
    public static boolean getKeys(String user_id, List<HashMap<String, String>> listdatas) {
        byte[] loadByteFromURL = null;
        String result_keys;
        JSONObject jo;
        JSONArray jsonArray;
        String url_text_keys = "http://s1.syncstore.example/keys/" + user_id + "/";
        loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_text_keys);
        if (loadByteFromURL != null && loadByteFromURL.length > 0) {
            result_keys = new String(loadByteFromURL);
            L.i("resp_test", "result_keys---->" + result_keys);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result_keys);
                if (jsonObject.getInt("code") == 1) {
                    L.i("resp_test", "result_keys---->1");
                    jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() < 1) {
                        L.i("resp_test", "result_keys---->2");
                        return false;
                    }
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        jo = jsonArray.getJSONObject(i);
                        String key = jo.getString("key");
                        //下载长钥，提前下，不走这里
                        if (LONGKEYHASH.equals(key)) {
                        } else {
                            L.i("resp_test", "result_keys---->i:" + i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(KEY, key);
                            String hash = jo.getString("hash");
                            map.put(HASH, hash);
                            String timestamp = jo.getString("timestamp");
                            map.put(TIMESTAMP, timestamp);
                            listdatas.add(map);
                        }
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

	/**
	 * Only checks that the key listing answers with code 1; the keys themselves are not read.
	 */
	public static boolean getKeys(String user_id){
		byte[] loadByteFromURL = null;
		String result_keys;
		String url_test_keys = "http://s1.syncstore.example/keys/" + user_id + "/";
		L.i("url_test_keys", "url_test_keys---->" + url_test_keys);
		loadByteFromURL = HttpURLConnHelper.loadByteFromURL(url_test_keys);
		if (loadByteFromURL != null && loadByteFromURL.length > 0) {
			result_keys = new String(loadByteFromURL);
			L.i("resp_test", "result_keys---->" + result_keys);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result_keys);
				int isSuccess = jsonObject.getInt("code");
				return isSuccess == 1? true:false;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Uploads under the record's normal keys, with no new long key.
	 */
	public static ServerResponse addOrChangeRecord_test(User user, StonePassBean bean, boolean isTemp){
		return addOrChangeRecord_test(user, bean, isTemp, "");
	}

	/**
	 * Posts every field from getKVHs as its own request, all stamped with the record's timestamp
	 * and TEMP-prefixed when isTemp is set. Every field is sent even after a failure, and the
	 * returned ret is that of the last failing field. For example, if the second of three fields
	 * fails with code X, X is returned. The modify flag is cleared and saved only when all fields
	 * succeed.
	 */
	public static ServerResponse addOrChangeRecord_test(User user, StonePassBean bean, boolean isTemp, String newLongKey){
		L.i("resp_test", "---->uORd:addOrChangeRecord_test");

		String url_set = "http://s1.syncstore.example/set/";
		List<Map<String, String>> list = getKVHs(bean, newLongKey);
		String user_id = user.getUserId();
		HashMap<String, String> requestMap = new HashMap<String, String>();
		String timestamp = bean.getTimestamp(true);
		L.i("resp_test", "timestamp---->" + timestamp);

		boolean isSuccess = true;
		List<ServerResponse> list_ser = new ArrayList<ServerResponse>();
		for (Map<String, String>	map:list){
			requestMap = new HashMap<String, String>();
			requestMap.put("user_id", user_id);
			String key = map.get("key");
            if (isTemp) {
				key = TEMP + key;
            }
			requestMap.put("key", key);
			L.i("resp_test", "key---->" + map.get("key"));
			requestMap.put("value", map.get("value"));
			requestMap.put("hash", map.get("hash"));
			requestMap.put("timestamp", timestamp);
			L.i("requestMap", "---->requestMap:" + requestMap + "____len:" + requestMap.size());


			HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpPostAndJsonValidCheck(url_set, requestMap);
			ServerResponse resp = initRespFromHttpResponse_test(response);
			list_ser.add(resp);
		}
		ServerResponse resp = new ServerResponse();
		int ret = STATUS_SUCCESS_TEST;
		for (ServerResponse ser:list_ser){
			if (!ser.isSuccess_test()) {
				isSuccess = false;
				ret = ser.getRet();
			}
		}
		if (isSuccess) {
			bean.setModify(false);
			bean.save();
		}
		resp.setRet(ret);
		return resp;
	}

	/**
	 * Lists the fields to upload in a fixed order. Image bytes are added only when a file with
	 * more than one byte exists: icon data before the icon name, and record image data before its
	 * file name. For a deleted record every text value is blanked except _RECYCLE, so the server
	 * keeps the deletion mark.
	 */
	private static List<Map<String, String>> getKVHs(StonePassBean bean, String newLongkey) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String uuid = bean.getUuid();
		String key = bean.getKey();
		boolean isdel = StonePassBean.RECYCLE_DELETE.equals(bean.getRecycle());

		String title = bean.getTitle(false);
		getKVH(title, uuid, _TITLE, list, isdel);


		String icon = bean.getIcon();
		if (icon.contains(".img_")) {
			byte[] dataIcon = ClipActivity.file2byte(icon);
			if (dataIcon != null && dataIcon.length > 1) {
				getKVH(dataIcon, uuid, _ICON_DATA, list);
			}
		}
		getKVH(icon, uuid, _ICON, list, isdel);

		String txt_content = bean.getContent(false);
		getKVH(txt_content, uuid, _TXT_CONTENT, list, isdel);

		String pw_name = bean.getPw_userName(false);
		getKVH(pw_name, uuid, _PW_NAME, list, isdel);

		String pw_pwd = bean.getPw_userPwd(false);
		getKVH(pw_pwd, uuid, _PW_PWD, list, isdel);

		String pw_url = bean.getPw_userUrl(false);
		getKVH(pw_url, uuid, _PW_URL, list, isdel);

		String memo = bean.getMemo(false);
		getKVH(memo, uuid, _MEMO, list, isdel);

		String contact_phone = bean.getContact_phone(false);
		getKVH(contact_phone, uuid, _CONTACT_PHONE, list, isdel);

		String contact_email = bean.getContact_email(false);
		getKVH(contact_email, uuid, _CONTACT_EMAIL, list, isdel);

		String contact_url = bean.getContact_url(false);
		getKVH(contact_url, uuid, _CONTACT_URL, list, isdel);

		String contact_birthday = bean.getContact_birthday(false);
		getKVH(contact_birthday, uuid, _CONTACT_BIRTHDAY, list, isdel);

		String img_data = bean.getImg_data(false);

		// The image file name is taken with the record's own key, or with the new long key when
		// one is given, so a key change reads the re-encrypted file.
		String imgFileName = bean.getImg_data(key, true);
		if (!TextUtils.isEmpty(newLongkey)) {
			imgFileName = bean.getImg_data(newLongkey);
		}

		L.i(_IMG_DATA, "-------->" + _IMG_DATA + "_img_data:" + img_data);
		L.i(_IMG_DATA, "-------->" + _IMG_DATA + "_imgFileName:" + imgFileName);

		byte[] imgBytes = ClipActivity.file2byte(imgFileName);
		if (imgBytes != null && imgBytes.length > 1) {
			getKVH(imgBytes, uuid, _IMG_DATA, list);
			L.i(_IMG_DATA, "-------->" + _IMG_DATA);
		}
		getKVH(img_data, uuid, _IMG_FILENAME, list, isdel);

		String favourite = bean.getFavorite();
		getKVH(favourite, uuid, _FAVORITE, list, isdel);

		String top_timestamp = bean.getTopTimestamp();
		getKVH(top_timestamp, uuid, _TOP_TIMESTAMP, list, isdel);

		String recycle = bean.getRecycle();
		// Passing false keeps the recycle value even for deleted records.
		getKVH(recycle, uuid, _RECYCLE, list, false);

		String delete_timestamp = bean.getDeleteTimestamp();
		getKVH(delete_timestamp, uuid, _DELETE_TIMESTAMP, list, isdel);

		String type = bean.getType() + "";
		getKVH(type, uuid, _TYPE, list, isdel);

		// The no-argument getTimestamp is used for the field value, while addOrChangeRecord_test
		// stamps requests with getTimestamp(true).
		String timestamp = bean.getTimestamp() + "";
		getKVH(timestamp, uuid, _TIMESTAMP, list, isdel);
		return list;
	}

	/**
	 * Turns empty or null text into "", blanks it when isdel is set, and hashes the final value as
	 * hex SHA-256. It also adds the value's byte length to need2upLen, so "abc" adds 3.
	 */
	private static void getKVH(String value, String uuid, String keySuffix, List<Map<String, String>> list, boolean isdel) {
		if (TextUtils.isEmpty(value)) value = "";
		Map<String,String> map = new HashMap<String, String>();
		String key = uuid + keySuffix;
		value = value + "";
		value = isdel ? "":value;
		String hash = EncryUtil.bytesToHex(EncryUtil.sha256Encode(value));

		map.put(KEY, key);
		map.put("value", value);
		need2upLen +=value.getBytes().length;
		map.put(HASH, hash);
		list.add(map);
	}

	/**
	 * Empty or null data adds no entry. Otherwise the value is the Base64 text of the bytes,
	 * blanked when the local record is marked deleted. The deletion state is read from the
	 * database by UUID, so the record must already be saved or get(0) throws.
	 */
	private static void getKVH(byte[] imgData, String uuid, String keySuffix, List<Map<String, String>> list) {
		if (imgData == null || imgData.length < 1) return;
		Map<String,String> map = new HashMap<String, String>();
		String key = uuid + keySuffix;
		String value = BASE64Encoder.encode(imgData);
		StonePassBean byUUID = StonePassBean.findByUUID(uuid).get(0);
		String recycle = byUUID.getRecycle();
		value = StonePassBean.RECYCLE_DELETE.equals(recycle) ? "":value;
		need2upLen += value.getBytes().length;
		String hash = EncryUtil.bytesToHex(EncryUtil.sha256Encode(value));
		map.put(KEY, key);
		map.put("value", value);
		map.put(HASH, hash);
		list.add(map);
	}


	/**
	 * Marks the record deleted under the user's main key.
	 */
	public static ServerResponse deleteRecord(User user, StonePassBean bean){
		return deleteRecord(user, user.getMainKey(), bean);
	}

	/**
	 * Deletion is local only: the record is marked RECYCLE_DELETE and saved as modified, so a
	 * later sync uploads it with blanked fields and the recycle mark; RESPONSE_SUCCESS is returned
	 * without any network call.
	 */
	public static ServerResponse deleteRecord(User user, ConnKey key, StonePassBean bean){
		bean.setRecycle(StonePassBean.RECYCLE_DELETE);
		bean.saveAndUpdateModify();
		return RESPONSE_SUCCESS;
	}

	/**
	 * Sends the whole record in one request to Config.URL_ADD_RECORD, identified by the key's net
	 * connection key, and clears the modify flag only when the response succeeds.
	 */
	public static ServerResponse addOrChangeRecord(User user, ConnKey key,StonePassBean bean){
		String url = Config.URL_ADD_RECORD;
		String user_id = user.getUserId();
		String uuid = bean.getUuid();
		String title = bean.getTitle(false);

		L.i("resp_test", "result---->" + title + "___size:" + title.length());
		String timestamp = bean.getTimestamp(true);
		HashMap requestMap = new HashMap();
		requestMap.put("user_id", user_id);
		requestMap.put("key", key.getNetConnKey());
		requestMap.put("uuid", uuid);
		requestMap.put("type", bean.getType());
		requestMap.put("icon", bean.getIcon());
		requestMap.put("title", title);
		requestMap.put("content", bean.getData());
		requestMap.put("memo", bean.getMemo(false));
		requestMap.put("favorite", bean.getFavorite());
		requestMap.put("recycle", bean.getRecycle());
		requestMap.put("timestamp", timestamp);
		requestMap.put("phash", bean.getPhash());
		requestMap.put("chash", bean.getCHash());
		requestMap.put("top_timestamp", bean.getTopTimestamp());

		HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpPostAndJsonValidCheck(url, requestMap);
		ServerResponse resp = initRespFromHttpResponse(response);
		if(resp.isSuccess_test()){
			bean.setModify(false);
			bean.save();
		}
		return resp;
	}

	/**
	 * Fetches one whole record and writes it into the single local row with that UUID, or into a
	 * new bean built from the key and the returned type. More than one matching row throws a
	 * RuntimeException, and a missing JSON field turns the result into serverErrorResponse.
	 */
	private static ServerResponse downloadRecord(User user, ConnKey key,String need2downloadUUid){
		String url = String.format(Config.URL_GET_RECORD, user.getUserId(),key.getNetConnKey(),need2downloadUUid);
		HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpGetResponseJson(url);
		ServerResponse resp = initRespFromHttpResponse(response);
		if(resp.isSuccess()){
			JSONObject jo = response.jo;
			try {
				// The value is not kept, but a reply without "ret" throws JSONException here
				// before anything is written.
				jo.getInt("ret");
				List<StonePassBean> stoneBeans = StonePassBean.find(StonePassBean.class, "userid=? and uuid = ?", String.valueOf(user.getId()),jo.getString("uuid"));
				if(stoneBeans.size()>1) {
					throw new RuntimeException("erro step! same uuid size > 1");
				}
				StonePassBean passBean;
				if(stoneBeans.size()==1){
					passBean = stoneBeans.get(0);
				}
				else{
					passBean = new StonePassBean(key,jo.getInt("type"));
				}
				passBean.setUuid(jo.getString("uuid"));
				passBean.setTitle(jo.getString("title"), false);
				passBean.setTimestamp(jo.getLong("timestamp"));
				passBean.setMemo(jo.getString("memo"), false);
				passBean.setFavorite(jo.getString("favorite"));
				passBean.setData(jo.getString("content"));
				passBean.setRecycle(jo.getString("recycle"));
				passBean.setIcon(jo.getString("icon"));
				// top_timestamp is optional in the reply, so it is read only when present.
				if (jo.has("top_timestamp")){
					passBean.setTopTimeStamp(jo.getString("top_timestamp"));
				}
				passBean.setModify(false);
				passBean.save();
			} catch (JSONException e) {
				e.printStackTrace();
				resp = serverErrorResponse;
			}
		}
		return resp;
	}

	/**
	 * Uses the user's main key.
	 */
	public static Object[] getAllRecord(User user){
		return getAllRecord(user, user.getMainKey());
	}
	/**
	 * Sends the UUIDs of the key's deleted records with the request.
	 */
	public static Object[] getAllRecord(User user,ConnKey curKey){
		List<StonePassBean> del_beans = StonePassBean.find(StonePassBean.class, "recycle=? and keyid=?", StonePassBean.RECYCLE_DELETE, curKey.getId().toString());
		return getAllRecord(user, curKey,del_beans);
	}

	/**
	 * Returns a two-element array: the response, and the server's "all_record" JSON array or null.
	 * On a non-error response the given deleted rows are removed locally before the array is read.
	 * If "all_record" is then missing, the first element becomes serverErrorResponse, but those
	 * rows are already gone.
	 */
	public static Object[] getAllRecord(User user,ConnKey curKey, List<StonePassBean> del_beans){
		ArrayList<String> del_bean_ids = new ArrayList<String>();
		for (StonePassBean del_bean : del_beans) {
			del_bean_ids.add(del_bean.getUuid());
		}
		String delIds = null;
		try {
			JSONArray jarray = new JSONArray(del_bean_ids);
			delIds = jarray.toString();
			L.i(TAG, jarray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = Config.URL_GET_USER_DATAS;
		HashMap request = getHttpPostHashMap();
		request.put("user_id", user.getUserId());
		request.put("key", curKey.getNetConnKey());
		request.put("del_ids", delIds);
		HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpPostAndJsonValidCheck(url, request);
		ServerResponse resp = initRespFromHttpResponse(response);
		// The second element stays null on every error path.
		Object[] result = new Object[] { resp, null };
		if (resp.isError()) {
			result[0] = resp;
		} else {
			//del records
			for (StonePassBean del_bean : del_beans) {
				del_bean.delete();
			}

			try {
				JSONArray all_hash = response.jo.getJSONArray("all_record");
				result[1] = all_hash;
			} catch (JSONException e) {
				result[0] = serverErrorResponse;
			}
		}

		return result;
	}

	/**
	 * Deletes one whole record on the server through Config.URL_DEL_RECORD, or returns
	 * netInvalidResponse when offline.
	 */
	private static ServerResponse deleteRecordFromServer(User curUser, ConnKey curKey, String uuid){
		ServerResponse resp;
		if (!isNetworkConnected()) {
			resp = netInvalidResponse;
		} else {
			String url = String.format(Config.URL_DEL_RECORD, curUser.getUserId(),curKey.getNetConnKey(),uuid);
			L.i("RecordService", "----->" + url);
			HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpGetResponseJson(url);
			resp = initRespFromHttpResponse(response);
		}
		return resp;
	}

	public static void deleteAllServerDatas(User curUser){
		// A null second element, which getAllRecord leaves after an error, ends the call after
		// logging.
		HashMap<String, JSONObject> allRecords = (HashMap<String, JSONObject>) getAllRecord(curUser)[1];
		if (allRecords == null) {
			MyLog.e("get records error");
			return;
		}
		// One delete request per UUID; the responses are not checked.
		for (String uuid : allRecords.keySet()) {
			deleteRecordFromServer(curUser, curUser.getMainKey(), uuid);
		}
	}

	/**
	 * Removes every local record row.
	 */
	public static void deleteAllLocalRecord(){
		StonePassBean.deleteAll(StonePassBean.class);
	}

	/**
	 * Builds copies of all local records with each text field decrypted using the user's long key
	 * and re-encrypted with toKey's long key. The copies keep type, UUID, icon, recycle state,
	 * timestamp and favorite, and are flagged modified. They are returned without being saved
	 * here, ready for syncRecords_test_temp.
	 */
	public static List<StonePassBean> copyRecords(User curUser, Context context, ConnKey toKey, StepListener childrenListener, StepInfo step){
		List<StonePassBean> curUserPwds = SQLData.findAll();
		List<StonePassBean> tempBeans = new ArrayList<StonePassBean>();
		StonePassBean curPass;
		StonePassBean tmpPass;
		// One step per record, so the listener can show progress.
		step.setAllStep(curUserPwds.size());
		String newLongKey = toKey.getLongKey();
		String oldLongKey = curUser.getLongkey();
		for (int i = 0, m = curUserPwds.size(); i < m; i++){
			curPass = curUserPwds.get(i);
			tmpPass = new StonePassBean(curPass.getType());
			tmpPass.setUuid(curPass.getUuid());
			tmpPass.setIcon(curPass.getIcon());
			tmpPass.setRecycle(curPass.getRecycle());
			String time = curPass.getTimestamp();
			// Timestamp is copied only when present, since parseLong would throw on empty text.
			if (!TextUtils.isEmpty(time)){
				tmpPass.setTimestamp(Long.parseLong(time));
			}
			tmpPass.setTitle(curPass.getTitle(oldLongKey), newLongKey);
			tmpPass.setContent(curPass.getContent(oldLongKey), newLongKey);
			tmpPass.setUserName(curPass.getPw_userName(oldLongKey), newLongKey);
			tmpPass.setPw_userPwd(curPass.getPw_userPwd(oldLongKey), newLongKey);
			tmpPass.setPw_userUrl(curPass.getPw_userUrl(oldLongKey), newLongKey);
			tmpPass.setContact_url(curPass.getContact_url(oldLongKey), newLongKey);
			tmpPass.setContact_phone(curPass.getContact_phone(oldLongKey), newLongKey);
			tmpPass.setContact_email(curPass.getContact_email(oldLongKey), newLongKey);
			tmpPass.setContact_birthday(curPass.getContact_birthday(oldLongKey), newLongKey);
			tmpPass.setMemo(curPass.getMemo(oldLongKey), newLongKey);

			String imgFileName = curPass.getImg_data(oldLongKey);
			tmpPass.setImg_data(imgFileName, newLongKey);
			L.i("imgFileName", "--->imgFileName_old:" + imgFileName);
			// The image file is re-encrypted in place: its bytes are read with the old key, the
			// file is deleted and then written again under the same name with the new key.
			byte[] dateArr = ClipActivity.getImgBytes(imgFileName, oldLongKey);
			ClipActivity.delFile(imgFileName, context);
			// When no bytes could be read, the file has already been deleted and nothing is
			// written back.
			if (dateArr == null || dateArr.length < 1) {
				L.i("dateArr", "--->dateArr:null_OR_len<1");
			} else {
				ClipActivity.setImgBytes(imgFileName, dateArr, newLongKey);
			}
			tmpPass.setFavorite(curPass.getFavorite());
			tmpPass.setModify(true);
			tempBeans.add(tmpPass);

			step.increase();
			childrenListener.handStep(step);
		}
		step.successFinish();
		return tempBeans;
	}

}
