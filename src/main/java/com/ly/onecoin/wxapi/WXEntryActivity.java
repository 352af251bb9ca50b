/*
 * Receives WeChat SDK results for this app: onCreate and onNewIntent hand the launching intent to
 * the API, which then calls onResp. Share results show a toast and close the screen. Login results
 * are checked against the current user's token, and on success the auth code is exchanged through
 * Netcon for an openid and access token. Those two values are saved through SPUtils, and a
 * "weixinCallback" broadcast tells the rest of the app they are ready.
 */
package com.ly.onecoin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ly.onecoin.bean.WeixinAccessToken;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private String appID = "YOUR_WX_APP_ID";
    private String appSecret = "YOUR_WX_APP_SECRET";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent here, and onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, appID);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when this activity instance is reused.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    //请求回调
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
      //分享的回调
        if (resp.getType() == 2) {
            int resultStatus = resp.errCode;
            if (resultStatus == 0) {
                // 分享成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (resultStatus == -2) {
                //操作取消
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
            } else {
                //操作失败
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            finish();
            // Passing 0 for both animations closes the screen with no transition.
            overridePendingTransition(0, 0);
        }
      //登录的回调
        else if (resp.getType() == 1) {
            // Codes other than 0, -2 and -4 show no toast, but the screen still closes below.
            int resultStatus = resp.errCode;
            if (resultStatus == 0) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                // The returned state must equal the logged-in user's token; only then is the
                // one-time code exchanged, otherwise a failure toast is shown.
                if (sendAuthResp.state.equals(MyApplication.loginUser.get_token())) {
                    getAccessToken(appID, appSecret, sendAuthResp.code);
                } else {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            } else if (resultStatus == -2) {
                //操作取消
                Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
            } else if (resultStatus == -4) {
                //操作失败
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }

            // Runs right after the exchange is started, so the network callbacks arrive after the
            // close was already requested.
            finish();
            overridePendingTransition(0, 0);
        }

    }

    private void getAccessToken(String appID, String appSecret, String code) {
        Netcon.weixinAccessToken(appID, appSecret, code, "authorization_code", new CallBack<WeixinAccessToken>() {
            @Override
            public void onSucces(WeixinAccessToken data) {
                String openid = data.getOpenid();
                String access_token = data.getAccess_token();
                // Both values are stored before the broadcast so that receivers of weixinCallback
                // can read them.
                SPUtils.put(getApplicationContext(), "openid", openid);
                SPUtils.put(getApplicationContext(), "access_token", access_token);

                Intent i = new Intent();
                i.setAction("weixinCallback");
                sendBroadcast(i);

                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onErr(String code, String msg) {
                // Posting to the UI thread lets the toast show whichever thread Netcon calls back
                // on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WXEntryActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
