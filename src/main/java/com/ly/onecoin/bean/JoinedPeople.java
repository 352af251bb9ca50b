package com.ly.onecoin.bean;

import java.util.List;

/**
 * One page of joined-people records; next_page_url is null on the last page.
 */
public class JoinedPeople {

	private List<JoinedPeopleDetail> data;
	private String next_page_url;

	public List<JoinedPeopleDetail> getData() {
		return data;
	}

	public String getNext_page_url() {
		return next_page_url;
	}
}
