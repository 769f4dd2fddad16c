/*
 * Stores and loads the current user's value under "PUBKEY_" plus the user id, calling
 * GetRSA.To_GetRSA and reading again when the stored value is missing.
 */
package com.velsafen.pass.sharedperfences;

import android.content.Context;
import android.text.TextUtils;

import com.velsafen.pass.bean.User;
import com.velsafen.pass.rsa.GetRSA;
import com.velsafen.pass.util.SharePrefUtil;

public class GetEncryptLaterPublic_Key {
    private static String PUBKEY_ = "PUBKEY_";
    public static synchronized String getKey(Context context) {
        String mpubkey = SharePrefUtil.getStringValue(context, PUBKEY_ + User.getCurUser().getUserId());
        // An empty string also counts as missing here, unlike the private-key getters, so only a
        // non-empty value is returned.
        if (TextUtils.isEmpty(mpubkey)) {
            //执行GetRSA获取加密后的公私密钥
            GetRSA.To_GetRSA(context);
            return getKey(context);
        }
        return mpubkey;
    }

    public static void setKey(Context context,String mpubkey) {
        SharePrefUtil.setString(context, PUBKEY_ + User.getCurUser().getUserId(), mpubkey);
    }

}
