package com.ly.onecoin.bean;

/**
 * One ad picture; section names the screen it belongs to (home_page, one_page).
 */
public class Advertisement {

	private String section;
	private String title;
	private String picture_url;
	private String url;

	public String getSection() {
		return section;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public String getUrl() {
		return url;
	}
}
