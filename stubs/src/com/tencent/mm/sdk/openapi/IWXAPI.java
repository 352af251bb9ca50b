// Stand-in for the WeChat SDK: the app's handle on WeChat (no WeChat app here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** Delivers the response carried in the intent's extras (see WXAPIFactory); false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
