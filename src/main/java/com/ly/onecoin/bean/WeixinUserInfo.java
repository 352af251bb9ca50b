package com.ly.onecoin.bean;

/**
 * WeChat's user info; sex is kept as text ("1" male, "2" female).
 */
public class WeixinUserInfo {

	private String nickname;
	private String sex;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
