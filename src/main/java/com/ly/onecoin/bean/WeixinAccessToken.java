package com.ly.onecoin.bean;

/**
 * WeChat's access token reply; on an error reply both stay null.
 */
public class WeixinAccessToken {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
