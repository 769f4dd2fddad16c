/*
 * Stores and loads one string per current user under "PRIVATEKEY_" plus the user id, calling
 * GetRSA.To_GetRSA and reading again when nothing is stored.
 */
package com.velsafen.pass.sharedperfences;

import android.content.Context;

import com.velsafen.pass.bean.User;
import com.velsafen.pass.rsa.GetRSA;

public class GetEncryptLaterPrivate_Key {
    private static String PRIVATEKEY_="PRIVATEKEY_";
    /**
     * Static synchronized, so concurrent callers take turns on the class lock; the recursion
     * repeats until a non-null value exists under this key.
     */
    public static synchronized String getprivatekey(Context context) {
        String mprivate = com.velsafen.pass.util.SharePrefUtil.getStringValue(context, PRIVATEKEY_ + User.getCurUser().getUserId());
        if (mprivate == null) {
            GetRSA.To_GetRSA(context);//执行GetRSA获取加密后的公私密钥
            return getprivatekey(context);
        }
        return mprivate;
    }
    public static void setKey(Context context,String mprivate) {
        com.velsafen.pass.util.SharePrefUtil.setString(context, PRIVATEKEY_ + User.getCurUser().getUserId(), mprivate);
    }
}
