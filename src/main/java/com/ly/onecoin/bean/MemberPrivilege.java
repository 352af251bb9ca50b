package com.ly.onecoin.bean;

import java.util.List;

/**
 * A member level's header and its rights.
 */
public class MemberPrivilege {

	private String avatar;
	private String nickname;
	private String deadlines;
	private List<Rights> rights;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDeadlines() {
		return deadlines;
	}

	public List<Rights> getRights() {
		return rights;
	}

	/**
	 * One right: key names its icon drawable, zh is its label.
	 */
	public static class Rights {

		private String key;
		private String zh;

		public String getKey() {
			return key;
		}

		public String getZh() {
			return zh;
		}
	}
}
