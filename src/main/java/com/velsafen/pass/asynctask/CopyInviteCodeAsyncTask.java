/*
 * Fetches the user's invite information from the server and copies it to the clipboard. The
 * response is kept in the sRep field rather than returned, so doInBackground passes null and
 * onPostExecute reads sRep instead of its argument. On success the invite_info string is copied
 * and a toast confirms it. A missing key shows a failure toast, and any other status shows the
 * server's dialog message.
 */
package com.velsafen.pass.asynctask;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.core.CommonService;
import com.velsafen.pass.core.UserService;

import org.json.JSONException;

public class CopyInviteCodeAsyncTask extends HttpAsyncTask {

    ServerResponse sRep;
    public CopyInviteCodeAsyncTask(IActivity act) {
        super(act);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        sRep  = UserService.getInviteInfo();
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (sRep.getRet() == CommonService.STATUS_SUCCESS) {
            try {
                copyShareCode2Cli(sRep.jo.getString("invite_info"));
                Toast.makeText(act, "复制成功", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(act, "失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(act, sRep.getDialogMsg(), Toast.LENGTH_SHORT).show();
        }
    }
    private void copyShareCode2Cli(String string) {
        ClipboardManager cmb = (ClipboardManager) act
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(string);
    }
}
