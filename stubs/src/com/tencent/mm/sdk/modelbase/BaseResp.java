// Stand-in for the WeChat SDK: base of a response from WeChat (no WeChat app here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 ok, -2 cancelled, -4 denied. */
    public int errCode;

    /** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
    public abstract int getType();
}
