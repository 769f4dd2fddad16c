/*
 * Holds the client's shared status codes, their user-facing messages and preset error responses,
 * and turns a parsed JSON reply into a ServerResponse. A request builds its common post fields
 * with getHttpPostHashMap, sends them through HttpUtils, then hands the result to
 * initRespFromHttpResponse. That method falls back on getErrorMsg when the reply has no dialog
 * message. The static block fills the message map and configures the preset responses when the
 * class loads, so both are ready before any method runs.
 */
package com.velsafen.pass.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orm.SugarApp;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.util.AppUtils;
import com.velsafen.pass.util.HttpUtils;
import com.velsafen.pass.util.L;

import java.util.HashMap;

import org.json.JSONException;

public class CommonService {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_USER_NOT_FOUND = 1;
    public static final int STATUS_USERID_EXISTS = 2;
    public static final int STATUS_KEY_ERROR = 3;
    public static final int STATUS_POST_FORMAT_ERROR = 4;
    public static final int STATUS_NO_RECORD = 5;
    public static final int STATUS_FROM_USER_KEY_ERROR = 6;

    public static final int ERROR_FROM_SHARE_CODE_NOT_EXIST = 1000;
    public static final int ERROR_PHONE_NUM_INVALID = 1001;
    public static final int ERROR_USER_TYPE_ERROR = 1002;

    public static final int SUCCESS_GET_REG_SMS = 1003;
    public static final int ERROR_GET_REG_SMS_FAIL = 2002;
    public static final int ERROR_SET_REG_SMS_TIME = 2004;
    public static final int ERROR_CHECK_REG_SMS = 2003;
    public static final int ERROR_SPACE_INVALID = 2005;
    public static final int STATUS_RECORD_NOT_EXIST = 2013;

    public static final int ERROR_CLIENT_SPACE_LACK = 900;
    public static final int STATUS_SERVER_ERROR = 21;
    public static final int STATUS_NET_ERROR = 22;
    public static final int STATUS_NET_INVALID = 8;

    public static final int ERROR_PHONE_HAVING_REG = 2011;
    public static final int STATUS_RECORD_HAS_BEEN_DEL = 2012;

    /**
     * Codes 111 to 115 are what initRespFromHttpResponse_test yields for a reply code of 1 to 5,
     * since it adds 110.
     */
    public static final int STATUS_SUCCESS_TEST = 111;
    public static final int STATUS_HASHFILE_TEST = 112;
    public static final int STATUS_ROOMFILE_TEST = 113;
    public static final int STATUS_FORMFILE_TEST = 114;
    public static final int STATUS_UUIDKEYFILE_TEST = 115;



    /**
     * These are single shared instances; initRespFromHttpResponse returns the same object on every
     * failure, so changing a field on a returned error response changes it for all later callers
     * too.
     */
    public static ServerResponse RESPONSE_SUCCESS = new ServerResponse();
    public static ServerResponse netErrorResponse = new ServerResponse();
    public static ServerResponse serverErrorResponse = new ServerResponse();
    public static ServerResponse netInvalidResponse = new ServerResponse();
    public static ServerResponse quotaSpaceErrorResponse = new ServerResponse();

    /**
     * Reassigned from the Sugar application context on each getHttpPostHashMap call.
     */
    private static SugarApp ctx;

    /**
     * Keyed by boxed Integer codes. Some codes, such as 2012 and 2013, have no entry and so get
     * the generic message from getErrorMsg.
     */
    public static final HashMap resultStatusMap = new HashMap();

    static {
        resultStatusMap.put(STATUS_SUCCESS_TEST, "test成功");
        resultStatusMap.put(STATUS_HASHFILE_TEST, "Hash校验失败");
        resultStatusMap.put(STATUS_ROOMFILE_TEST, "空间不足");
        resultStatusMap.put(STATUS_FORMFILE_TEST, "格式不正确");
        resultStatusMap.put(STATUS_UUIDKEYFILE_TEST,"用户或者key不存在");

        resultStatusMap.put(STATUS_NO_RECORD, "没有此记录");
        resultStatusMap.put(STATUS_SUCCESS, "成功");
        resultStatusMap.put(STATUS_USER_NOT_FOUND, "用户不存在");
        resultStatusMap.put(STATUS_USERID_EXISTS, "用户ID已存在");
        resultStatusMap.put(STATUS_KEY_ERROR, "用户密钥错误");
        resultStatusMap.put(STATUS_POST_FORMAT_ERROR, "请求格式错误");
        resultStatusMap.put(STATUS_FROM_USER_KEY_ERROR, "FROM USER KEY ERROR");
        resultStatusMap.put(ERROR_FROM_SHARE_CODE_NOT_EXIST, "邀请码不存在");
        resultStatusMap.put(ERROR_PHONE_NUM_INVALID, "手机号码格式不正确");
        resultStatusMap.put(ERROR_USER_TYPE_ERROR, "用户类型错误");
        resultStatusMap.put(SUCCESS_GET_REG_SMS, "获取注册验证码成功");
        resultStatusMap.put(ERROR_GET_REG_SMS_FAIL, "获取注册验证码失败");
        resultStatusMap.put(ERROR_SET_REG_SMS_TIME, "获取注册验证码太频繁");
        resultStatusMap.put(ERROR_CHECK_REG_SMS, "验证注册验证码无效");
        resultStatusMap.put(STATUS_SERVER_ERROR, "服务器返回错误");
        resultStatusMap.put(STATUS_NET_ERROR, "网络失败");
        resultStatusMap.put(ERROR_SPACE_INVALID, "您的网络空间已不足");
        resultStatusMap.put(ERROR_CLIENT_SPACE_LACK, "您的网络空间已不足");
        resultStatusMap.put(ERROR_PHONE_HAVING_REG, "您已经注册成功");
        resultStatusMap.put(STATUS_NET_INVALID,"无网络连接");


        // Each preset gets its status and dialog text once, here, at class load.
        netErrorResponse.setRet(STATUS_NET_ERROR).setDialogMsg("当前网络连接失败，请您稍后再试");
        serverErrorResponse.setRet(STATUS_SERVER_ERROR).setDialogMsg("服务器返回错误");
        netInvalidResponse.setRet(STATUS_NET_INVALID).setDialogMsg("无网络连接");
        quotaSpaceErrorResponse.setRet(ERROR_CLIENT_SPACE_LACK).setDialogMsg("您的网络空间已不足");

        RESPONSE_SUCCESS.setRet(STATUS_SUCCESS).setDialogMsg("成功");
    }

    /**
     * Returns a fresh map on each call, holding the OS name plus the version code and name of this
     * app's own package; callers add their own fields to it.
     */
    public static HashMap getHttpPostHashMap(){
        HashMap hashMap = new HashMap();
        hashMap.put("os", "Android");
        ctx = SugarApp.getSugarContext();
        String pkgName = ctx.getPackageName();
        hashMap.put("version_code", AppUtils.getVersionCode(ctx, pkgName));
        hashMap.put("version_name", AppUtils.getVersionNameByPkgName(ctx, pkgName));

        return hashMap;
    }

    /**
     * A mapped code returns its stored text; an unmapped one such as 42 returns "发生错误 (error:42)".
     */
    public static String getErrorMsg(int status) {
        if (resultStatusMap.containsKey(status)) {
            return resultStatusMap.get(status).toString();
        }
        return String.format("发生错误 (error:%d)",status);
    }

    /**
     * Returns false when there is no application context or no active network; otherwise reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected() {
        if (SugarApp.getSugarContext() != null) {
            // 【1】获得一个ConnectivityManager对象
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    SugarApp.getSugarContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // 【2】通过ConnectivityManager对象来获取到NetworkInfo对象
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * A null JSON body means the request failed, so the shared net-error response is returned
     * rather than a new one.
     */
    public static ServerResponse initRespFromHttpResponse(HttpUtils.HttpUtilJsonResponse response) {
        ServerResponse resp;
        if (response.jo == null) {
            resp=netErrorResponse;
        } else {
            resp = new ServerResponse();
            try {
                // A missing or non-integer "ret" throws JSONException, which swaps in the shared
                // server-error response.
                int ret = response.jo.getInt("ret");
                resp.setRet(ret);
                resp.jo=response.jo;
                // A server-supplied "d_msg" takes precedence; otherwise the text comes from the
                // local message map for ret.
                if(response.jo.has("d_msg")){
                    resp.setDialogMsg(response.jo.getString("d_msg"));
                }else {
                    resp.setDialogMsg(CommonService.getErrorMsg(ret));
                }

            } catch (JSONException e) {
                resp = serverErrorResponse;
            }
        }
        return resp;
    }

    /**
     * Test variant that reads "code" instead of "ret" and sets no dialog message, only the status
     * and the raw JSON.
     */
    public static ServerResponse initRespFromHttpResponse_test(HttpUtils.HttpUtilJsonResponse response) {
        ServerResponse resp;
        if (response.jo == null) {
            resp=netErrorResponse;
        } else {
            resp = new ServerResponse();
            try {
                L.i("jo","----->" + response.jo.toString());
                // Shifting by 110 maps the reply code onto the test constants; for example, a code
                // of 2 becomes 112, the hash-check failure.
                int ret = response.jo.getInt("code") + 110;
                resp.setRet(ret);
                resp.jo=response.jo;

            } catch (JSONException e) {
                resp = serverErrorResponse;
            }

        }
        return resp;
    }


}
