/*
 * Stores one user as a Sugar ORM record, together with its key strings, account settings, storage
 * figures and avatar image. The short and long keys are plain string fields, and getMainKey
 * rebuilds an unsaved ConnKey from them on every call; the grid-9 flag and a temporary key live in
 * separate ConnKey rows whose ids are kept here. Only setStatus, setOperationId, setTmpKey and
 * setIsGrid9Pwd write the row themselves, so other setters need a later save. A QR payload is
 * Base64 of JSON holding "key" and "userid"; getKeyQrcode builds it, and isQrcode, getQrcodeInfo
 * and setQrcode parse it. The avatar is a private file named from userId, so changing userId hides
 * any earlier image.
 */
package com.velsafen.pass.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.orm.SugarApp;
import com.orm.SugarRecord;
import com.velsafen.pass.core.UserService;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends SugarRecord<User> implements Serializable {

    /**
     * getUserType compares tag only with TAG_CURRENT_USER, so any other tag value, including the
     * default 0, reports TMP_USER.
     */
    public static int TAG_CURRENT_USER = 1;
    public static int TAG_CURRENT_TMP_USER = 2;

    public static String STATUS_CHANGE_KEY_BEFORE = "STATUS_CHANGE_KEY_BEFORE";
    public static String STATUS_CHANGE_KEY_SUCCESS = "STATUS_CHANGE_KEY_SUCCESS";

    /**
     * Set to a random UUID by the constructor and replaced by setQrcode or setUserId; it also
     * forms the avatar file name userId + "face.png".
     */
    String userId;
    String inviteNum;
    int tag;
    /**
     * Id of the ConnKey row saved by setIsGrid9Pwd; it stays 0 until then, and getIsGrid9Password
     * looks the row up by it.
     */
    long mainkeyid;
    /**
     * Set by setTmpKey to the saved key's id; clearTmp sets -1 without saving.
     */
    long tmpKeyid;
    boolean isCleanAllDataAfter10ErrorInput = false;
    String fromShareCode = "";
    boolean syncDataOnlyWifi = false;
    String lastModifyTime = "";
    String operationId;
    boolean settingChanged = false;
    boolean forbidPrScrn = true;// 禁止截屏
    String storageUsed; // 用户已使用容量
    String storageTotal; // 用户可用容量
    String phoneNum;
    String shareCode;
    String face;
    String status;

    public String getShortkey() {
        return shortkey;
    }

    public void setShortkey(String shortkey) {
        this.shortkey = shortkey;
    }

    public String getLongkey() {
        return longkey;
    }

    public void setLongkey(String longkey) {
        this.longkey = longkey;
    }

    /**
     * Empty by default; getMainKey copies both into a fresh ConnKey each time it is called.
     */
    private String shortkey = "";
    private String longkey = "";

    private static User curUser;
    public static void setCurUser(User user) {
        curUser = user;
    }

    /**
     * Each instance built here gets a new random userId before any field is loaded or set.
     */
    public User() {
        init();
    }

    private void init() {
        userId = generateUserId();
    }

    /**
     * Reads all stored User rows rather than curUser. With no rows it returns a new unsaved User
     * with a fresh UUID, with one row that row, and with two or more it throws, so the table must
     * hold at most one user.
     */
    public static User getCurUser() {
        List<User> users = User.find(User.class, null);
        User retUser;
        if (users.size() == 0) {
            retUser = new User();
        } else if (users.size() == 1) {
            retUser = users.get(0);
        } else {
            throw new RuntimeException("tmp user error step" + users.size());
        }
        return retUser;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Writes the whole record at once, unlike most setters here.
     */
    public void setStatus(String status) {
        this.status = status;
        save();
    }

    public String getStatus() {
        return status;
    }

    public void setPhoneNum (String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setShareCode (String shareCode) {
        this.shareCode = shareCode;
    }

    public String getShareCode() {
        // Only null maps to "无"; an empty string is returned as is.
        return this.shareCode == null ? "无" : shareCode;
    }

    public void setstorageTotal(String storageTotal) {
        this.storageTotal = storageTotal;
    }

    public String getstorageTotal() {
        // TextUtils.isEmpty covers both null and ""; the default is stored into the field, so a
        // later save keeps 104857600 bytes (100 MiB).
        if (TextUtils.isEmpty(storageTotal)) {
            storageTotal = "104857600"; // 初始值100M
        }
        return this.storageTotal;
    }

    public String getstorageTotalNoB() {
        // Checks for null or the literal text "null", not for "", and calls
        // UserService.getUserInfo with this user before returning the field as it stands after
        // that call.
        if (this.storageTotal == null || "null".equals(this.storageTotal)) {
            UserService.getUserInfo(this);
        }
        return this.storageTotal;
    }

    public void setStorageUsed(String storageUsed) {
        this.storageUsed = storageUsed;
    }

    public String getStorageUsed() {
        // Uses the same 104857600 default as getstorageTotal.
        if (TextUtils.isEmpty(storageUsed)) {
            storageUsed = "104857600"; // 初始值100M
        }
        return this.storageUsed;
    }

    /* 将以字节为单位的容量转换为带单位的形式 */
    public static String getStorageStr (int storageTotal) {
        String realStorageTotal;
        if (storageTotal == 0) {
            realStorageTotal = "0.00MB";
        } else {
            String[] units = {"B","KB","MB","GB","TB"};
            int i = 0;
            // Stops at the first power of 1024 above the value; for 5000000, i rises 0→1→2→3
            // because 1073741824 exceeds it. A negative count ends at i=0, and units[-1] then
            // throws ArrayIndexOutOfBoundsException.
            for (; storageTotal >= java.lang.Math.pow(1024.0, i)
                    && i < units.length; i++) {

            }
            // Values from 1 TB up are out of int range, so i never reaches units.length and i-1
            // stays a valid index.
            double realTotal = storageTotal
                    / java.lang.Math.pow(1024.0, i-1);
            // The cast truncates rather than rounds: 5000000 / 1048576 ≈ 4.77 gives "4MB". Only
            // the zero case shows decimals.
            realStorageTotal = String.format("%d", (int)realTotal) + units[i - 1];
        }
        return realStorageTotal;
    }

    public String getStorageUsedNoB() {
        return this.storageUsed;
    }

    /* 对已使用容量进行推算 并以mb为单位 */
    public static String getStorageUsed (int value) {
        String result;
        if (value == 0) {
            result = "0.00";
        } else if (value < 10.00 * 1024 * 1024 / 1000) {
            result = "0.01";
        } else {
            DecimalFormat df=new DecimalFormat("0.00");
            result = df.format(value / (1024 * 1024.0));
        }
        return result;
    }

    /* 计算剩余容量并以mb为单位 */
    public static String getStorageRest (int StorageTotal, int StorageUsed) {
        DecimalFormat df=new DecimalFormat("0.00");
        // StorageTotal / (1024 * 1024) is integer division, so the total is cut to whole MB before
        // the used MB text is parsed back and subtracted: 104857600 and 5242880 give 100 − 5.00 =
        // "95.00".
        return df.format((float) (StorageTotal / (1024 * 1024) - Double.parseDouble(getStorageUsed(StorageUsed))));
    }

    public boolean getIsGrid9Password() {
        // With mainkeyid still 0, or no such row, findById yields null and the result is false.
        ConnKey mainkey = ConnKey.findById(ConnKey.class, mainkeyid);
        return mainkey == null ? false : mainkey.getIsGrid9Pwd();
    }

    public boolean getIsCleanAllDataAfter10ErrorInput() {
        return isCleanAllDataAfter10ErrorInput;
    }

    public void setIsCleanAllDataAfter10ErrorInput(boolean isCleanAllDataAfter10ErrorInput) {
        this.isCleanAllDataAfter10ErrorInput = isCleanAllDataAfter10ErrorInput;
    }

    /**
     * Saves a new ConnKey row on every call and neither reuses nor updates tmpKeyid. The keys are
     * set before getNetConnKey, whose result is stored as the connection string.
     */
    public ConnKey getTmpKey(String longKey, String shortKey) {
        ConnKey tmp = new ConnKey();
        tmp.setLongKey(longKey);
        tmp.setShortKey(shortKey);
        tmp.setConnKeyStr(tmp.getNetConnKey());
        tmp.save();
        return tmp;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The returned key is not saved and not linked to this user; changing it leaves longkey and
     * shortkey untouched, so use setMainConnKey to update them.
     */
    public ConnKey getMainKey(){
        ConnKey k = new ConnKey();

        k.setLongKey(longkey);
        k.setShortKey(shortkey);
        return k;
    }

    public static String generateLongKey() {

        // Sixty-four random bytes give 88 Base64 characters; Base64.DEFAULT wraps lines at 76, so
        // one line break stays inside the result and trim drops only the trailing newline.
        byte[] bts = new byte[64];
        new SecureRandom().nextBytes(bts);
        String longKey = new String(Base64.encode(bts, Base64.DEFAULT));
        return longKey.trim();
    }

    private static String generateUserId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /** 获取用户key的二维码 */
    public String getKeyQrcode() {
        // If a put fails, the exception is only printed and the payload is encoded with whatever
        // fields were added.
        JSONObject jo = new JSONObject();
        try {
            String key = getMainKey().getLongKey();
            jo.put("key", key);
            jo.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qrdata = null;
        try {
            // Base64.DEFAULT may add line breaks to the QR text; Base64.decode in the parsers
            // accepts them.
            qrdata = Base64.encodeToString(jo.toString().getBytes("utf-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            //不可能发生
        }
        return qrdata;
    }

    public boolean hasInit () {
        return getMainKey() != null;
    }


    /** 判断二维码数据是否有效 */
    public static boolean isQrcode(String qrcode, Context ctx) {
        // True only when the text decodes as Base64, parses as JSON and has both "key" and
        // "userid"; the final catch also covers IllegalArgumentException from bad Base64. The ctx
        // argument is not read.
        boolean isValid = false;
        try {
            String jsonstr = new String(Base64.decode(qrcode, Base64.DEFAULT), "utf-8");
            JSONObject jo = new JSONObject(jsonstr);
            String longKey = jo.getString("key");
            String userId = jo.getString("userid");
            isValid = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Index 0 holds the user id and index 1 the long key, the reverse of the JSON order; any
     * failure returns null instead of an array.
     */
    public static String[] getQrcodeInfo(String qrcode) {
        String[] resultStr = new String[2];
        try {
            String jsonstr = new String(Base64.decode(qrcode, Base64.DEFAULT), "utf-8");
            JSONObject jo = new JSONObject(jsonstr);
            String longKey = jo.getString("key");
            String userId = jo.getString("userid");
            resultStr[1] = longKey;
            resultStr[0] = userId;
            return resultStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves a new ConnKey holding only the long key, then sets longkey and userId; shortkey and
     * this record are not saved. On JSONException nothing changes, but bad Base64 raises
     * IllegalArgumentException, which is not caught here.
     */
    public void setQrcode(String qrcode) {
        try {
            String jsonstr = new String(Base64.decode(qrcode, Base64.DEFAULT), "utf-8");
            JSONObject jo = new JSONObject(jsonstr);
            String longKey = jo.getString("key");
            String userId = jo.getString("userid");
            ConnKey ck = new ConnKey();
            ck.setLongKey(longKey);
            ck.save();
            setLongkey(longKey);
            this.userId = userId;
            L.i("userid==>" + userId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromShareCode(String fromShareCode) {
        this.fromShareCode = fromShareCode;
    }

    public String getFromShareCode() {
        return fromShareCode;
    }

    @Override
    public String toString() {
        // Each getMainKey call builds a new ConnKey, so the key strings and the net key are read
        // through three separate objects.
        return String.format("密码:%s\n\n\nlongKey:%s\nnetKey:%s\nuserid:%s\nfrom_share\n",
                getMainKey().getShortKey(),
                getMainKey().getLongKey(),
                getMainKey().getNetConnKey(),
                getUserId(),
                getFromShareCode());
    }

    public String getUserType() {
        return tag == TAG_CURRENT_USER ? "DEFAULT_USER" :
                "TMP_USER";
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getInviteNum() {
        return this.inviteNum == null ? "0" : this.inviteNum;
    }

    /**
     * The key is saved first so getId returns a row id, then this record is saved with it.
     */
    public void setTmpKey(ConnKey tmpKey) {
        tmpKey.save();
        this.tmpKeyid = tmpKey.getId();
        save();
    }

    /**
     * Copies only the two key strings; the grid-9 flag and row id of mainConnKey are not kept, and
     * nothing is saved.
     */
    public void setMainConnKey(ConnKey mainConnKey) {
        setLongkey(mainConnKey.getLongKey());
        setShortkey(mainConnKey.getShortKey());
    }

    public String getNetConnKey() {
        return getMainKey().getNetConnKey();
    }

    public void clearTmp() {
        tmpKeyid = -1;
    }

    /**
     * Because getMainKey builds a new object, this saves a separate ConnKey row and does not
     * change the longkey or shortkey fields; its id is kept in mainkeyid, where
     * getIsGrid9Password reads the flag.
     */
    public void setIsGrid9Pwd(boolean isGrid9Pwd) {
        ConnKey mainkey = getMainKey();
        mainkey.setIsGrid9Pwd(isGrid9Pwd);
        mainkey.save();
        this.mainkeyid = mainkey.getId();
        save();
    }

    public String getOperationId() {
        return this.operationId;
    }

    public void setOperationId(String operationId) {
        // Saves the record at once, like setStatus.
        this.operationId = operationId;
        save();
    }

    public void setSyncOnlyWifi(boolean syncOnlyWifi) {
        this.syncDataOnlyWifi = syncOnlyWifi;
    }

    public boolean getSyncOnlyWifi() {
        return this.syncDataOnlyWifi;
    }

    public void setFace(String face) {
        // Stores the path, and if the file exists copies it in 1 KB chunks into private storage as
        // userId + "face.png", replacing any earlier copy. A missing file updates only the path.
        this.face = face;
        if (face != null) {
            File f = new File(face);
            if (f.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(f);
                    FileOutputStream fos = SugarApp.getSugarContext().openFileOutput(userId+"face.png", Context.MODE_PRIVATE);
                    byte[] bt = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(bt)) > 0) {
                        fos.write(bt, 0, len);
                    }
                    fis.close();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getFace() {
        return this.face;
    }

    public Bitmap getFaceBmp() {
        Bitmap bmp = null;
        try {
            // Returns null when the file is absent or cannot be decoded; both exceptions are
            // dropped without logging.
            InputStream is = SugarApp.getSugarContext().openFileInput(userId+"face.png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return bmp;
    }

    public void setFaceBytes(byte[] faceBytes) {
        try {
            // Overwrites the same avatar file that setFace copies into, so whichever runs last
            // wins.
            FileOutputStream fos = SugarApp.getSugarContext().openFileOutput(userId+"face.png", Context.MODE_PRIVATE);
            fos.write(faceBytes, 0, faceBytes.length);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setFaceByBase64(String base64) {
        // Decodes the bytes of the string with Base64.DEFAULT, which skips line breaks such as
        // those getFaceBase64 adds.
        byte[] base64FaceBt = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        setFaceBytes(base64FaceBt);
    }

    public String getFaceBase64() {
        try {
            // The buffer is presized to the file length and filled in 6 KB reads; a 3000-byte
            // image encodes to 4000 Base64 characters plus line breaks. With no avatar file it
            // returns "".
            FileInputStream is = SugarApp.getSugarContext().openFileInput(userId+"face.png");
            File faceFile = SugarApp.getSugarContext().getFileStreamPath(userId+"face.png");
            ByteArrayOutputStream buff = new ByteArrayOutputStream((int)faceFile.length());
            byte[] bt = new byte[1024 * 6];
            int len = 0;
            while ((len = is.read(bt)) > 0) {
                buff.write(bt, 0, len);
            }
            is.close();
            byte[] buffer = buff.toByteArray();
            String face = new String(Base64.encode(buffer, Base64.DEFAULT));
            MyLog.i(faceFile.length());
            MyLog.i(face.length());
            return face;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setModified(boolean flag) {
        // Only changes the in-memory flag; it reaches the database only when something later calls
        // save.
        this.settingChanged = flag;
    }

    public boolean getModify() {
        return this.settingChanged;
    }

    public boolean isForbidPrScrn() {
        return forbidPrScrn;
    }

    public void setForbidPrScrn(boolean forbidPrScrn) {
        this.forbidPrScrn = forbidPrScrn;
    }
}
