/*
 * Stores and loads one string per current user under "BeforePrivate_Key" followed by the user id,
 * so user id 42 reads "BeforePrivate_Key42", and calls GetRSA.To_GetRSA when nothing is stored
 * yet.
 */
package com.velsafen.pass.sharedperfences;

import android.content.Context;

import com.velsafen.pass.bean.User;
import com.velsafen.pass.rsa.GetRSA;

public class GetEncryptBeforePrivate_Key {
    private static String BeforePrivate_Key="BeforePrivate_Key";
    public static String  getEncryptBefore_privatekey(Context context){
        String mEncryptBeforeprivate=com.velsafen.pass.util.SharePrefUtil.getStringValue(context, BeforePrivate_Key+User.getCurUser().getUserId());
        // Only null triggers the GetRSA call and re-read; an empty stored string is returned as
        // is.
        if (mEncryptBeforeprivate==null){
            GetRSA.To_GetRSA(context);//执行GetRSA获取加密后的公私密钥
            return getEncryptBefore_privatekey(context);
        }
        return mEncryptBeforeprivate;
    }

    public static void setKey(Context context,String mEncryptBeforeprivate) {
        com.velsafen.pass.util.SharePrefUtil.setString(context, BeforePrivate_Key + User.getCurUser().getUserId(), mEncryptBeforeprivate);
    }
}
