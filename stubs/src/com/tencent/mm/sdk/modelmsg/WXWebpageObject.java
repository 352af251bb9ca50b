// Stand-in for the WeChat SDK: a web page to share (no WeChat app here).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
