package com.velsafen.pass.core;

import com.velsafen.pass.bean.ServerResponse;
import com.velsafen.pass.bean.UpdateDetail;
import com.velsafen.pass.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Fetches update flags; the detail is attached and filled only when the response reports success,
 * so the shared error responses never carry one.
 */
public class AppService extends CommonService {

    public static ServerResponse getAppUpdateInfo(){

        HashMap data = getHttpPostHashMap();
        HttpUtils.HttpUtilJsonResponse response = HttpUtils.doHttpPostAndJsonValidCheck(Config.URL_APP_UPDATE, data);
        ServerResponse resp = CommonService.initRespFromHttpResponse(response);
        UpdateDetail detail = new UpdateDetail();
        if (resp.isSuccess()) {
            resp.detail = detail;
            try {
                // Any missing flag key throws, so all flags after it keep their defaults and the
                // message becomes a generic server error.
                detail.ifShowDialog = resp.jo.getInt("if_show_dlg") == 1;
                detail.forceUpdate = resp.jo.getInt("force_update") == 1;
                detail.update = resp.jo.getInt("update") == 1;
                detail.dmsg = resp.getDialogMsg();
            } catch (JSONException e) {
                detail.dmsg = "服务器返回错误";
            }

        }
        return resp;
    }
}
