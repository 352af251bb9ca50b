// Stand-in for the WeChat SDK: makes the IWXAPI. No WeChat app is installed here, so nothing is sent;
// a response comes back only in an intent that carries the EXTRA_* extras below (as WeChat would start
// the app's wxapi.WXEntryActivity).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /** int: 1 sign-in response, 2 share response. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    /** int: BaseResp.errCode. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    /** String: SendAuth.Resp.code. */
    public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    /** String: SendAuth.Resp.state. */
    public static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (extras.getInt(EXTRA_COMMAND_TYPE) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString(EXTRA_AUTH_CODE);
                    auth.state = extras.getString(EXTRA_AUTH_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
