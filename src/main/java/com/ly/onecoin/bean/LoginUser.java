package com.ly.onecoin.bean;

/**
 * The signed-in account as the server sends it on login or register. _token goes out as
 * X-CSRF-TOKEN, data_token opens the realtime socket; login_bundled is "1" once the official account
 * is bound.
 */
public class LoginUser {

	private int id;
	private String name;
	private String _token;
	private String data_token;
	private String nickname;
	private String profile;
	private int sex;
	private String birthday;
	private String avatar;
	private String qrcode_url;
	private String spread_code;
	private String last_login;
	private String login_bundled;
	private String official_username;
	private UserType user_type;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String get_token() {
		return _token;
	}

	public String getData_token() {
		return data_token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public String getSpread_code() {
		return spread_code;
	}

	public String getLast_login() {
		return last_login;
	}

	public String getLogin_bundled() {
		return login_bundled;
	}

	public void setLogin_bundled(String login_bundled) {
		this.login_bundled = login_bundled;
	}

	public String getOfficial_username() {
		return official_username;
	}

	public UserType getUser_type() {
		return user_type;
	}

	/**
	 * Member level; type is user, member, golden_member, platinum_member, diamond_member or
	 * veteran_member.
	 */
	public static class UserType {

		private String type;

		public String getType() {
			return type;
		}
	}
}
