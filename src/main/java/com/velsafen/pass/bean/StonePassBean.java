/*
 * Holds one user's vault item (a password, text, photo, contact, file or sound record) and
 * persists it through SugarRecord, keeping its sensitive string fields in encoded form. Setters
 * pass plain input through EncryUtil with a key made of the current user's long key, short key and
 * this record's uuid, and getters decode with the same key. Each field also has a boolean overload
 * that skips the crypto step and a longKey overload that swaps in a caller-supplied long key.
 * Methods such as top, down, revert, putRecycle and setDelete change flags, mark the record
 * modified and save it at once. Fields encoded before a uuid change were encoded under a different
 * key string than the one built afterwards.
 */
package com.velsafen.pass.bean;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.velsafen.pass.util.EncryUtil;
import com.velsafen.pass.util.L;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class StonePassBean extends SugarRecord<StonePassBean> implements Serializable {

    /**
     * Type codes; setType accepts only values present in the types array below.
     */
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_CONTACT = 4;
    public static final int TYPE_FILE = 5;
    public static final int TYPE_SOUND = 6;

    public static final String ENCRYPT_KEY_TITLE = "";
    public static final String ENCRYPT_KEY_USERNAME = "";
    public static final String ENCRYPT_KEY_PWD = "";
    public static final String ENCRYPT_KEY_MEMO = "";
    public static final String ENCRYPT_KEY_CONTACT = "";
    public static final String ENCRYPT_KEY_CONTENT = "";
    public static final String ENCRYPT_IMG_DATA = "";

    /**
     * Must stay sorted ascending, because setType looks values up with Arrays.binarySearch; an
     * entry placed out of order could be reported missing and rejected.
     */
    private static final int [] types = {TYPE_SETTING,TYPE_PASSWORD,TYPE_TEXT,TYPE_PHOTO,TYPE_CONTACT,TYPE_FILE,TYPE_SOUND};
    private static String longkey = "";
    private static String shortkey = "";

    /**
     * Filled by the constructors from the current user or a given user; the instance getCurUser
     * looks the owner up by this id.
     */
    private long userid;                        //用户ID

    /**
     * A random UUID assigned in init; it is part of every encryption key this record builds and is
     * the column findByUUID queries.
     */
    private String uuid;                        //标识 -- key
    private int type;                           //类型
    private String icon;                        //图标
    private String memo;                        //备注内容
    private String title;                       //标题
    /**
     * Milliseconds since the epoch as a decimal string, empty until setTimestamp runs.
     */
    private String timestamp = "";              //更新的时间戳
    /**
     * Seconds since the epoch as written by top(), cleared to an empty string by down().
     */
    String topTimeStamp = "";                   //置顶的时间戳
    /**
     * Milliseconds since the epoch as written by setDelete(), empty until then.
     */
    String deleteTimeStamp = "";                //删除的时间戳
    /**
     * "1" after top() and "0" after down() or init; isTop compares against "1".
     */
    private String favorite;                    //收藏的标记
    /**
     * Holds one of the RECYCLE_* constants; init starts it at RECYCLE_NORMAL.
     */
    private String recycle;                     //回收站的标记

    /**
     * Cached byte count from getDataLengthJson, refreshed by saveAndUpdateModify.
     */
    private int dataLength;                     // data的长度

    private String pw_userName;                 /** 类型为账号 **/
    private String pw_userPwd;                  /** 类型为账号 **/
    private String pw_userUrl;                  /** 类型为账号 **/

    private String content;                     /** 类型为文本 **/

    private String contact_phone;               /** 类型为联系人 **/
    private String contact_email;               /** 类型为联系人 **/
    private String contact_url;                 /** 类型为联系人 **/
    private String contact_birthday;            /** 类型为联系人 **/

    private String img_data;                    /** 类型为照片  or 文件**/
    private String imgLength;                   /** 类型为照片  or 文件 保存长度**/

    private String text_place;                  /** 类型为文本 **/

    /*密码锁和备注锁的HASH*/
    private String phash;                       //pwd锁hash
    private String chash;                       //memo锁hash

    private boolean isPicUpLoad;                /**是否上传过服务器*/
    /**
     * Set to true by every method here that saves a changed state.
     */
    boolean isModify;
    public static final String RECYCLE_NORMAL = "0";
    public static final String RECYCLE_DUSTBIN = "1";
    public static final String RECYCLE_DELETE = "2";

    /**
     * Leaves userid at 0 and type at 0, which equals TYPE_SETTING, and does not read the current
     * user.
     */
    public StonePassBean() {
        init();
    }


    /**
     * Requires a current user; setType runs before init, so an invalid type throws before any
     * field is filled.
     */
    public StonePassBean(int type){
        this.userid = User.getCurUser().getId();
        setType(type);
        init();
    }


    public StonePassBean(ConnKey linkKey,int type){

        this.userid = User.getCurUser().getId();
        setType(type);
        init();
    }

    /**
     * Takes the owner id from the given user, but the encryption keys are still built from
     * User.getCurUser() when fields are set.
     */
    public StonePassBean(User user,int type){
        setType(type);
        this.userid = user.getId();
        init();
    }


    /**
     * Each call draws a new uuid, so every new bean gets its own key material; the fields start as
     * plain empty strings rather than encoded values, and imgLength stays null.
     */
    private void init(){
        this.uuid = UUID.randomUUID().toString();
        this.icon = "";
        this.title = "";
        this.pw_userName = "";
        this.pw_userPwd = "";
        this.pw_userUrl = "";
        this.memo = "";
        this.text_place = "";
        this.content = "";
        this.phash = "";
        this.chash = "";

        this.contact_phone = "";
        this.contact_email = "";
        this.contact_url = "";
        this.contact_birthday = "";

        this.img_data = "";     /** 类型为照片  or 文件**/

        this.recycle = RECYCLE_NORMAL;

        this.favorite = "0";
        this.dataLength = 0;

        this.isPicUpLoad = false;
    }


    /**
     * 保存，使用这个函数自动更改时间戳和标记属性
     */
    public void saveAndUpdateModify(){
        // The timestamp is set first so the length computed next includes the new "time" value,
        // and the length is stored before save so the saved row carries it.
        setTimestamp(true);
        setDataLength();
        setModify(true);
        save();
    }


    /**
     * 返回求LEN时使用的变量值
     * @return data的长度
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * 设置DataLength
     */
    public void setDataLength(){
        // For a record in RECYCLE_DELETE state this stores 0.
        dataLength = getDataLengthJson();
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * 变回原样，会清除置顶和回收站的标记
     */
    public void revert(){
        // down() saves on its own, so the record is written twice; the recycle state is reset
        // first so both writes carry RECYCLE_NORMAL.
        setRecycle(RECYCLE_NORMAL);
        setModify(true);
        down();
        this.save();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        // For example, 7 is not in types, so binarySearch returns a negative index and a
        // RuntimeException is thrown.
        if (Arrays.binarySearch(types,type)<0){
            throw new RuntimeException("type error");
        }
        this.type = type;
    }

    public int getType(){
        return this.type;
    }


    /**
     * 获取标题内容
     * @return 标题内容
     */
    public String getTitle() {

        return getTitle(true);
    }
    /**
     * With decode false the stored encoded string is returned as is; a null field yields an empty
     * string either way.
     */
    public String getTitle(boolean decode) {
        return getDecodeData(title,ENCRYPT_KEY_TITLE,decode);
    }

    /**
     * Decodes with the supplied long key, joined with the current user's short key and the uuid.
     */
    public String getTitle(String longKey) {
        return getDecodeData(title,ENCRYPT_KEY_TITLE,longKey);
    }

    /**
     * 设置标题
     * @param title 标题内容
     */
    public void setTitle(String title) {
        setTitle(title,true);
    }
    public void setTitle(String title,boolean encrypt) {
        // With encrypt false the value is stored exactly as given.
        if(encrypt){
            String key = getKey(ENCRYPT_KEY_TITLE);
            this.title = encodeData(title,key,encrypt);
        }else{
            this.title = title;
        }
    }

    public void setTitle(String title,String longKey) {
        // Always encodes; a null title is stored as null.
        String key = getKey(longKey,ENCRYPT_KEY_TITLE);
        this.title = encodeData(title,key);
    }
    /**
     * 设置内容
     * @param content 内容
     */

    public void setContent(String content) {
        setContent(content,true);

    }
    public void setContent(String content,boolean encrypt) {
        if(encrypt){
            this.content = encodeData(content, getKey(ENCRYPT_KEY_CONTENT),encrypt);
        }else{
            this.content = content;
        }
    }

    public void setContent(String content,String longKey) {
        this.content = encodeData(content, getKey(longKey,ENCRYPT_KEY_CONTENT));
    }

    /**
     * 获取内容
     * @return 内容
     */
    public String getContent() {
        return getContent(true);
    }

    public String getContent(boolean decode) {
        return  getDecodeData(content,ENCRYPT_KEY_CONTENT,decode);
    }

    public String getContent(String longKey) {
        return getDecodeData(content,ENCRYPT_KEY_CONTENT,longKey);
    }

    public String getMemo() {
        return getMemo(true);
    }
    public String getMemo(boolean decode) {
        return getDecodeData(memo,ENCRYPT_KEY_MEMO,decode);
    }


    public String getMemo(String longKey) {
        return getDecodeData(memo,ENCRYPT_KEY_MEMO,longKey);
    }


    /**
     * 设置备注
     * @param memo 备注内容
     */
    public void setMemo(String memo) {
        setMemo(memo,true);
    }

    public void setMemo(String memo,boolean encrypt) {
        if(encrypt){
            this.memo = encodeData(memo, getKey(ENCRYPT_KEY_MEMO),encrypt);
        }else {
            this.memo = memo;
        }
    }

    public void setMemo(String memo,String longKey) {
        this.memo =  encodeData(memo,getKey(longKey ,ENCRYPT_KEY_MEMO));
    }

    /**
     * 获取最后修改时间
     * @return 最后修改的时间
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getTimestamp(boolean if2server) {
        // An unset timestamp reads as "0" in both forms; a non-numeric stored value makes
        // parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(timestamp))return "0";
        if (if2server){
            // Converts milliseconds to whole seconds, e.g. "12345678" becomes "12345".
            return (Long.parseLong(timestamp)/1000L)+"";
        }else{
            return timestamp;
        }
    }

    /**
     * 获取格式化的修改的时间，yyyy/MM/dd HH:mm
     * @return 格式化的时间
     */
    public String getFormateTimestamp() {
        // Formats in the device's default time zone and locale; a new formatter is built on each
        // call.
        DateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // As in the server form, a timestamp that was never set reads as "0".
        Date date = new Date(Long.parseLong(getTimestamp(false)));
        return fm.format(date);
    }


    /**
     * 获取格式化的删除的时间，yyyy/MM/dd HH:mm
     * @return 格式化的时间
     */
    public String getFormateDeleteTimestamp() {
        String str = "";
        // An empty or non-positive value gives an empty string; a non-numeric value throws
        // NumberFormatException.
        if (!"".equals(getDeleteTimestamp()) && Long.parseLong(getDeleteTimestamp())>0){
            DateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = new Date(Long.parseLong(getDeleteTimestamp()));
            str = fm.format(date);
        }
        return str;
    }

    /**
     * 设置最后修改时间
     * @param ifNow 如果是true 则设置成当前时间
     */
    public void setTimestamp(boolean ifNow) {
        // With false the stored timestamp is left unchanged.
        if(ifNow){
            this.timestamp = (new Date()).getTime() +"";
        }
    }

    public void setTimestamp(long timestamp) {
        String timeStr = String.valueOf(timestamp);

        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1234567890 becomes
        // 1234567890000; values of any other length are stored unchanged.
        if (timeStr.length()==10){
            timestamp = timestamp*1000L;
        }
        this.timestamp = timestamp+"";
    }

    public void setTopTimeStamp(String topTimeStamp) {
        this.topTimeStamp = topTimeStamp ;
    }

    public void setDeleteTimeStamp(long deleteTimeStamp) {
        this.deleteTimeStamp = deleteTimeStamp + "";
    }


    /**
     * 取消置顶
     */
    public void down() {
        // Clears the pin flag and the pin time together, then saves immediately.
        setFavorite("0");
        setTopTimeStamp("");
        setModify(true);
        this.save();
    }


    /**
     * 设置置顶
     */
    public void top() {
        // Stored in seconds, while timestamp and deleteTimeStamp hold milliseconds.
        String str = String.valueOf((new Date().getTime() / 1000L));
        setTopTimeStamp(str);
        setFavorite("1");
        setModify(true);
        this.save();
    }

    /**
     * 设置删除时间
     */
    public void setDelete(){
        // Only records the time; the recycle state is not changed here.
        setDeleteTimeStamp((new Date()).getTime());
        setModify(true);
        this.save();
    }


    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getRecycle() {
        return recycle;
    }

    public void setRecycle(String recycle) {
        this.recycle = recycle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        // An empty string or "random" is replaced by "head_stonete" through a recursive call that
        // takes the else branch; null matches neither test and is stored as null.
        if("".equals(icon)||"random".equals(icon)){
            setIcon("head_stonete");
        }else{
            this.icon = icon;
        }
    }


    /**
     * Both hash getters return a newly computed getHashKey(true) digest, not the stored phash or
     * chash fields.
     */
    public String getPhash(){
        return getHashKey(true);
    }
    public String getCHash(){
        return getHashKey(true);
    }

    public void setPhash(String phash){
        this.phash = phash;
    }

    public String getChash() {
        return chash;
    }

    public void setChash(String chash) {
        this.chash = chash;
    }

    /**
     * 设置账号对应的用户名
     * @param pw_userName 用户名
     */
    public void setUserName(String pw_userName) {
        setUserName(pw_userName,true);
    }
    public void setUserName(String pw_userName,boolean encrypt) {

        if(encrypt){
            // With encrypt false the name is stored exactly as given.
            this.pw_userName = encodeData(pw_userName,getKey(ENCRYPT_KEY_USERNAME),encrypt);
        }else{
            this.pw_userName = pw_userName;
        }
    }

    public void setUserName(String pw_userName,String longKey) {

        // Always encodes with the supplied long key; null stays null.
        this.pw_userName = encodeData(pw_userName,getKey(longKey,ENCRYPT_KEY_USERNAME));
    }

    /**
     * 返回联系人电话
     * @return 电话
     */
    public String getContact_phone() {
        return getContact_phone(true);
    }
    public String getContact_phone(boolean decode) {
        // Every contact field, phone, email, url and birthday, uses the same ENCRYPT_KEY_CONTACT
        // suffix.
        return getDecodeData(contact_phone,ENCRYPT_KEY_CONTACT,decode);
    }

    public String getContact_phone(String longKey) {
        return getDecodeData(contact_phone,ENCRYPT_KEY_CONTACT,longKey);
    }

    /** 设置联系人 **/
    public void setContact_phone(String contact_phone,boolean encrypt) {
        if(encrypt){
            this.contact_phone = encodeData(contact_phone,getKey(ENCRYPT_KEY_CONTACT),encrypt);
        }else{
            this.contact_phone = contact_phone;
        }

    }

    public void setContact_phone(String contact_phone,String longKey) {

        this.contact_phone =encodeData (contact_phone, getKey(longKey,ENCRYPT_KEY_CONTACT));
    }
    public void setContact_phone(String contact_phone) {
        setContact_phone(contact_phone,true);
    }

        /** 获取联系人 **/

    public String getContact_email() {
        return getContact_email(true);
    }
    public String getContact_email(boolean decode) {
        return getDecodeData(contact_email,ENCRYPT_KEY_CONTACT,decode);
    }

    public String getContact_email(String longKey) {

        return getDecodeData(contact_email,ENCRYPT_KEY_CONTACT,longKey);
    }

    /** 设置联系人邮箱 **/
    public void setContact_email(String contact_email) {
        setContact_email(contact_email,true);
    }

    public void setContact_email(String contact_email,boolean encrypt) {
        if(encrypt){
            this.contact_email =encodeData( contact_email, getKey(ENCRYPT_KEY_CONTACT),encrypt);
        }else{
            this.contact_email =contact_email;
        }

    }

    public void setContact_email(String contact_email, String longKey) {

        this.contact_email = encodeData(contact_email,getKey(longKey,ENCRYPT_KEY_CONTACT));
    }

    /** 获取联系人网址 **/
    public String getContact_url() {
        return getContact_url(true);
    }

    public String getContact_url(boolean decode) {
        return getDecodeData(contact_url,ENCRYPT_KEY_CONTACT,decode);
    }

    public String getContact_url(String longKey) {
        return getDecodeData(contact_url,ENCRYPT_KEY_CONTACT,longKey);
    }

    public void setContact_url(String contact_url){
        setContact_url(contact_url,true);
    }
    /** 设置联系人 **/
    public void setContact_url(String contact_url,boolean encrypt) {
        if(encrypt){
            this.contact_url =encodeData( contact_url, getKey(ENCRYPT_KEY_CONTACT),encrypt);
        }else{
            this.contact_url =contact_url;
        }
    }
    public void setContact_url(String contact_url,String longKey) {
        this.contact_url = encodeData(contact_url,getKey(longKey,ENCRYPT_KEY_CONTACT));
    }

        /** 获取联系人 **/

    public String getContact_birthday() {
        return getContact_birthday(true);
    }
    public String getContact_birthday(boolean decode) {
        return getDecodeData(contact_birthday,ENCRYPT_KEY_CONTACT,decode);
    }

    public String getContact_birthday(String longKey) {

        return getDecodeData(contact_birthday,ENCRYPT_KEY_CONTACT,longKey);
    }
    /** 设置联系人生日 **/
    public void setContact_birthday(String contact_birthday) {
        setContact_birthday(contact_birthday,true);
    }

    public void setContact_birthday(String contact_birthday,boolean encrypt) {
        if(encrypt){
            this.contact_birthday =encodeData( contact_birthday, getKey(ENCRYPT_KEY_CONTACT),encrypt);
        }else{
            this.contact_birthday =contact_birthday;
        }
    }

    public void setContact_birthday(String contact_birthday, String longKey) {

        this.contact_birthday =encodeData( contact_birthday,getKey(longKey,ENCRYPT_KEY_CONTACT));
    }



    /** 获取图片数据 **/
    public String getImg_data() {
        return getImg_data(true);
    }


    public String getImg_data(boolean decode) {
        // Uses the same key scheme as the text fields, so the whole image string is decoded in one
        // call.
        return getDecodeData(img_data,ENCRYPT_IMG_DATA,decode);
    }
    public String getImg_data(String key,boolean decode) {
        return getDecodeData(img_data,key,decode);
    }

    public String getImg_data(String longKey) {
        return getDecodeData(img_data,ENCRYPT_IMG_DATA,longKey);
    }
    /** 设置图片数据 **/
    public void setImg_data(String img_data) {
        setImg_data(img_data,true);
    }


    public void setImg_data(String img_data,boolean encrypt) {
        if(encrypt){
            this.img_data =encodeData( img_data, getKey(ENCRYPT_IMG_DATA),encrypt);
        }else{
            this.img_data =img_data;
        }
    }

    public void setImg_data(String img_data,String longKey) {

        this.img_data = encodeData(img_data, getKey(longKey ,ENCRYPT_IMG_DATA));
    }




    /**
     * 类型为密码 获取用户名
     * @return 用户名
     */
    public String getPw_userName() {
        return getPw_userName(true);
    }

    public String getPw_userName(boolean decode) {
        return getDecodeData(pw_userName,ENCRYPT_KEY_USERNAME,decode);
    }

    public String getPw_userName(String longKey) {

        return getDecodeData(pw_userName,ENCRYPT_KEY_USERNAME,longKey);
    }

    /**
     * 类型为密码 设置密码
     * @param pw_userPwd 密码
     */
    public void setPw_userPwd(String pw_userPwd) {
        setPw_userPwd(pw_userPwd,true);
    }

    public void setPw_userPwd(String pw_userPwd,boolean encrypt) {
        if (encrypt){
            // With encrypt false the password is stored exactly as given.
            this.pw_userPwd = encodeData(pw_userPwd, getKey(ENCRYPT_KEY_PWD),encrypt);
        }else{
            this.pw_userPwd = pw_userPwd;
        }

    }


    public void setPw_userPwd(String pw_userPwd,String longKey) {

        this.pw_userPwd =  encodeData(pw_userPwd,getKey(longKey ,ENCRYPT_KEY_PWD));
    }

    /**
     * 类型为密码 获取密码
     * @return 密码
     */
    public String getPw_userPwd() {
        return getPw_userPwd(true);
    }

    public String getPw_userPwd(boolean decode) {
        return  getDecodeData(pw_userPwd,ENCRYPT_KEY_PWD,decode);
    }


    public String getPw_userPwd(String longKey) {

        return getDecodeData(pw_userPwd,ENCRYPT_KEY_PWD,longKey);
    }


    /**
     * 类型为密码 获取网址
     * @return 网址
     */
    public String getPw_userUrl() {
        return getPw_userUrl(true);
    }

    public String getPw_userUrl(boolean decode) {
        // The URL is decoded with the ENCRYPT_KEY_PWD suffix, the same one its setters use.
        return getDecodeData(pw_userUrl,ENCRYPT_KEY_PWD,decode);
    }

    public String getPw_userUrl(String longKey) {

        return getDecodeData(pw_userUrl,ENCRYPT_KEY_PWD,longKey);
    }



    /** 设置账号对应的网址 **/
    public void setPw_userUrl(String pw_userUrl) {
        setPw_userUrl(pw_userUrl,true);
    }

    public void setPw_userUrl(String pw_userUrl,boolean encrypt) {
        if(encrypt){
            this.pw_userUrl =encodeData( pw_userUrl, getKey(ENCRYPT_KEY_PWD),encrypt);
        }else{
            this.pw_userUrl =pw_userUrl;
        }

    }

    public void setPw_userUrl(String pw_userUrl,String longKey) {

        this.pw_userUrl = encodeData(pw_userUrl, getKey(longKey,ENCRYPT_KEY_PWD));
    }



    public String getText_place() {
        return text_place;
    }

    public void setText_place(String text_place) {
        this.text_place = text_place;
    }

    public String getHashKey(boolean refresh){
        // With refresh false the result is an empty string.
        String str = "";
        if(refresh){
            // Concatenates the uuid, type, icon, favorite and recycle flags with the decoded
            // title, user name, password, content and memo; URL, contact and image fields do not
            // affect the hash.
            String rawStr = String.format("%s%s%s%s%s%s%s%s%s%s", uuid, type+"", icon, getTitle(), favorite, recycle, getPw_userName(),getPw_userPwd(), getContent() , getMemo());
            // SHA-256 of the joined string, rendered as hex by EncryUtil.
            byte [] digest = EncryUtil.sha256Encode(rawStr);
            str = EncryUtil.bytesToHex(digest);
        }
        return str;
    }




    /**
     * 同步APP 接收pw类型的
     * @param data 加密的数据
     */
    public void setData(String data){
        String key = getKey(ENCRYPT_KEY_PWD);
        // The incoming payload is decoded with this record's key, so it must have been encoded for
        // the same user keys and uuid.
        String val = EncryUtil.decodeCryptBase64String(data, key);
        try {
            JSONObject jo = new JSONObject(val);

            // Password records take username and password and text records take content, each
            // re-encoded through the normal setters; other types ignore the payload.
            if(type == TYPE_PASSWORD){
                setUserName(jo.getString("username"));
                setPw_userPwd(jo.getString("password"));
            }else if(type == TYPE_TEXT){
                setContent(jo.getString("content"));
            }


        } catch (JSONException e) {
            // On malformed JSON the error is printed and no field is changed.
            e.printStackTrace();
        }


    }

    /**
     * 给APP同步数据 同步user k p data
     */
    public String getData() {

        // The JSON holds decoded values; the whole string is then encoded once with this record's
        // key.
        JSONObject jo = new JSONObject();
        try {
            jo.put("content",  getContent());

            jo.put("username",  getPw_userName());
            jo.put("password", getPw_userPwd());
            jo.put("iscollect", getFavorite());
            jo.put("icon", getIcon());
            jo.put("content", getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return EncryUtil.encodeDataAndBs64(jo.toString(), getKey(ENCRYPT_KEY_PWD));
    }


    /**
     * 返回根据JSON算出的长度 已删除的不算在里面
     *
     * @return 算出的长度
     */
    public int getDataLengthJson() {

        // Records in RECYCLE_DELETE state count as zero.
        if (getRecycle().equals(StonePassBean.RECYCLE_DELETE)){
            return 0;
        }

        int length = 0;
        JSONObject jo = new JSONObject();

        try {
            jo.put("uuid", getUuid());
            jo.put("time", getTimestamp());
            jo.put("icon", getIcon());
            jo.put("memo", getMemo());
            jo.put("title", getTitle());
            jo.put("ctoptime", getTopTimestamp());

            // Only text, password, contact and photo types add type-specific keys; other types
            // count only the common fields.
            if (getType() == StonePassBean.TYPE_TEXT){

                jo.put("content",getContent());
            }else if (getType() == StonePassBean.TYPE_PASSWORD){

                jo.put("pu",getPw_userUrl());
                jo.put("pn",getPw_userName());
                jo.put("pp",getPw_userPwd());

            }else if (getType() == StonePassBean.TYPE_CONTACT){

                jo.put("cb", getContact_birthday());
                jo.put("ce", getContact_email());
                jo.put("cp", getContact_phone());
                jo.put("cu", getContact_url());

            }else if (getType() == StonePassBean.TYPE_PHOTO){
                jo.put("id",getImg_data());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset, so a character outside ASCII can add more
        // than one byte.
        length = jo.toString().getBytes().length;
        L.i("getDataLengthJson","getLen_"+getType()+":"+length);

        return length;
    }




    /**
     * 对类型为密码的数据进行灵活的加密
     * @param data 数据
     * @param ifEncode 不加密就算了
     * @return 加密过后的数据
     */
    public static String encodeData(String data, String key, boolean ifEncode){
        // Returns data unchanged when ifEncode is false or data is null.
        if (ifEncode){
            if (data !=null){
                // EncryUtil is called twice here, once for the log line and once for the returned
                // value.
                L.i("encode","encodeDataAndBs64---->"+EncryUtil.encodeDataAndBs64(data, key));
                return  EncryUtil.encodeDataAndBs64(data, key);
            }

        }
        return data;
    }

    /**
     * 对类型为密码的数据进行灵活的加密 (as default)
     * @param data 数据
     * @param key 加密用的密钥
     * @return 加密过后的数据
     */

    public static String encodeData(String data, String key){

        // A null value is passed through as null instead of being encoded.
        if (data !=null){

            L.i("encode","encodeDataAndBs64---->"+EncryUtil.encodeDataAndBs64(data, key));
            return  EncryUtil.encodeDataAndBs64(data, key);
        }

        return data;
    }


    /**
     * 得到解密字符串
     *
     * @param encryData 加密字符串
     * @return 解密之后文字
     */
    private String getDecodeData(String encryData, String addStr, boolean decode) {

        // Decodes only when asked and the value is non-null; null gives an empty string even when
        // decode is false, and otherwise the stored text is returned unchanged.
        if(decode && encryData !=null){
            return EncryUtil.decodeCryptBase64String(encryData, getKey(addStr));
        }else if(encryData ==null){
            return "";
        }

        return encryData;
    }

    private String getDecodeDataByKey(String encryData, String addStr, boolean decode) {

        if(decode && encryData !=null){
            // Uses addStr itself as the key, not a key built by getKey.
            return EncryUtil.decodeCryptBase64String(encryData, addStr);
        }else if(encryData ==null){
            return "";
        }
        return encryData;
    }

    /**
     * 得到解密字符串
     *
     * @param encryData 加密字符串
     * @return 解密之后文字
     */
    private String getDecodeData(String encryData, String addStr, String longKey) {

        if(encryData !=null){
            // Always decodes a non-null value, with the caller's long key in the built key.
            return EncryUtil.decodeCryptBase64String(encryData, getKey(longKey,addStr));
        }else if(encryData ==null){
            return "";
        }

        return encryData;
    }




    /**
     * 得到加密需要的密钥
     *
     * @param addStr 附加字符串（不参与密钥生成）
     * @return 密钥
     */
    public String getKey(String addStr) {
        String key = "";
        // The key comes from whichever user is current when this runs, not from the user stored in
        // userid.
        User user = User.getCurUser();

        // addStr is not part of the result, so every field of a record is encoded with the same
        // key.
        key = String.format("%s%s%s", user.getLongkey(), user.getShortkey(), uuid);
        return key;
    }

    public String getKey() {
        String key = "";

        L.i("getKey","----->uuid:"+uuid);
        User user = User.getCurUser();
        // Builds the same key as getKey(String) and also logs the uuid.
        key = String.format("%s%s%s", user.getLongkey(), user.getShortkey(), uuid);
        return key;
    }


    /**
     * 得到加密需要的密钥
     *
     */
    public String getKey(String longKey, String addStr) {
        String key = "";
        User user = User.getCurUser();
        L.i("getKey", "----->uuid:" + uuid);
        L.i("getKey", "----->addstr:" + addStr);
        // The caller's long key replaces the current user's, while the short key and uuid stay the
        // same.
        key = String.format("%s%s%s", longKey, user.getShortkey(), uuid);
        return key;
    }


    /**
     * 查当前的连接
     *
     * @return 当前用户的密钥
     */
    public ConnKey getCurKey() {
        // Returns a new ConnKey filled with the current user's long and short keys.
        ConnKey connKey = new ConnKey();
        User user = User.getCurUser();
        connKey.setLongKey(user.getLongkey());
        connKey.setShortKey(user.getShortkey());
        return connKey;
    }



    public User getCurUser(){
        // Looks up the stored owner by id, which can differ from the static User.getCurUser().
        return User.findById(User.class,userid);
    }



    @Override
    public String toString() {
        return "=>"+getUuid();
    }


    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean flag) {
        isModify = flag;
    }


    public boolean isPicUpLoad() {
        return isPicUpLoad;
    }

    public void setPicUpLoad(boolean picUpLoad) {
        isPicUpLoad = picUpLoad;
    }


    public static List<StonePassBean> findByUUID(String uuid){

        // The uuid is bound as a query parameter; the list can be empty or hold several rows.
        return StonePassBean.find(StonePassBean.class,"uuid=?",uuid);
    }

    public boolean isTop() {

        return "1".equals(getFavorite());
    }

    public String getTopTimestamp() {

        return topTimeStamp;
    }

    public String getDeleteTimestamp() {
        return deleteTimeStamp;
    }

    public void putRecycle() {
        // Moves the record to the recycle bin and saves; revert() brings it back to
        // RECYCLE_NORMAL.
        setRecycle(StonePassBean.RECYCLE_DUSTBIN);
        setModify(true);
        save();
    }

    public String getImgLength() {
        return imgLength;
    }

    public void setImgLength(String imgLength) {
        this.imgLength = imgLength;
    }
}
