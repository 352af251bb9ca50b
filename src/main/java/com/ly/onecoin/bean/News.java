package com.ly.onecoin.bean;

import java.util.List;

/**
 * One page of messages; next_page_url is null on the last page.
 */
public class News {

	private List<NewsDetail> data;
	private String next_page_url;

	public List<NewsDetail> getData() {
		return data;
	}

	public String getNext_page_url() {
		return next_page_url;
	}
}
