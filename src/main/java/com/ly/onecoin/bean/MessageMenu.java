package com.ly.onecoin.bean;

/**
 * A message-centre menu entry. parent_id "0" marks a top tab, otherwise it holds the parent's id;
 * both are text so they compare with equals.
 */
public class MessageMenu {

	private String id;
	private String parent_id;
	private String type;
	private Name name;

	public String getId() {
		return id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getType() {
		return type;
	}

	public Name getName() {
		return name;
	}

	/**
	 * The label in both languages.
	 */
	public static class Name {

		private String zh;
		private String en;

		public String getZh() {
			return zh;
		}

		public String getEn() {
			return en;
		}
	}
}
