package com.ly.onecoin.bean;

/**
 * One announcement or message. Times are "yyyy-MM-dd HH:mm:ss" text; url may be empty.
 */
public class NewsDetail {

	private String title;
	private String brief;
	private String picture_url;
	private String url;
	private String created_at;
	private String updated_at;

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public String getUrl() {
		return url;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}
}
