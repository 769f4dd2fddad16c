/*
 * Central client settings: the server base address, every API endpoint built from it, and the two
 * links printed on the key sheet. The static block sets server and appends each path to it when
 * the class loads, so all endpoint fields derive from that one base value.
 */
package com.velsafen.pass.core;

import com.velsafen.pass.activity.IActivity;

public class Config {
    /**
     * QrcodeUtil.createPrintBmp encodes weixin and weburl as the two small QR codes on the printed
     * sheet.
     */
    public static final String weixin = "http://weixin.qq.com/r/EXAMPLE_ACCOUNT";
    public static final String weburl = "http://www.keysafe.example";
    public static final String SERVER_ONLINE = "https://app.keysafe.example/v3";
    public static final String SERVER_OFFLINE = "https://app.keysafe.example/v3";
    public static final String SERVER_TEST = "http://s1.keysafe.example";

    public static final String URL_DEBUG;

    /**
     * A complete address in its own right, not built from server.
     */
    public static final String URL_UPLOAD_PUBKEY = "http://s1.keysafe.example/upload_pubkey/";

    public static final String server;
    public static boolean isSync = true;

    public static int count = 1;

    /**
     * The first eight endpoint fields are not final and can be reassigned at runtime; the ones
     * after them are final and are set only in the static block.
     */
    public static String URL_CREATE_USER;
    public static String URL_CHANGE_KEY;
    public static String URL_MOVE_USER;
    public static String URL_GET_USER_DATAS;
    public static String URL_GET_RECORD;
    public static String URL_ADD_RECORD;
    public static String URL_DEL_RECORD;
    public static String URL_CHECK_KEY;
    public static final String URL_GET_USER_INFO;
    public static final String URL_GET_REG_SMS;
    public static final String URL_REG_PHONE;
    public static final String URL_FEEDBACK;
    public static final String URL_CREATE_TMP_KEY;
    public static final String URL_GET_INVITE_INFO;
    public static final String URL_CHECK_CHANGE_KEY;
    public static final String URL_CHECK_LONG_KEY ;
    public static final String URL_CREATE_TMP_KEY_SMS;
    public static final String URL_SET_SETTING;
    public static final String URL_APP_UPDATE;

    public static final String ADDSTR_RdcordValue = "";

    static{
        if(IActivity.isRelease){
        }
        // server is always SERVER_ONLINE here, so every endpoint below shares that base.
        server=SERVER_ONLINE;
        URL_CREATE_USER = server + "/create_user";
        URL_CHANGE_KEY = server + "/change_key";
        // Templates with %s slots are meant for String.format. Move_user needs four arguments,
        // get_record and del_record need three, and check_key needs two; passing too few throws
        // MissingFormatArgumentException.
        URL_MOVE_USER = server + "/move_user/%s/%s/%s/%s";
        URL_GET_USER_DATAS = server + "/user_hash";
        URL_GET_RECORD = server + "/get_record/%s/%s/%s";
        URL_ADD_RECORD = server + "/add_record/";
        URL_DEL_RECORD = server + "/del_record/%s/%s/%s";
        URL_CHECK_KEY = server + "/check_key/%s/%s";
        URL_DEBUG = server +"/edit/%s?longkey=%s&shortkey=%s";
        URL_GET_USER_INFO = server + "/get_user_info/";
        URL_GET_REG_SMS = server + "/get_reg_sms";
        URL_REG_PHONE = server + "/bound_info";
        URL_FEEDBACK = server + "/feedback";
        URL_CREATE_TMP_KEY = server + "/create_tmp_key";
        URL_GET_INVITE_INFO = server + "/get_invite_info";
        URL_CHECK_CHANGE_KEY = server + "/check_change_key";
        URL_CHECK_LONG_KEY = server + "/check_key_status";
        URL_CREATE_TMP_KEY_SMS = server + "/get_create_tmp_key_sms";
        URL_SET_SETTING = server + "/set_user_setting";
        URL_APP_UPDATE = server + "/app_version";

    }
}
