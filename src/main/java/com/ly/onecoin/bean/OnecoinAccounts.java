package com.ly.onecoin.bean;

import java.util.List;

/**
 * One page of an account's transactions with its balance; next_page_url is null on the last
 * page.
 */
public class OnecoinAccounts {

	private String balance;
	private List<OnecoinAccountsDetail> data;
	private String next_page_url;

	public String getBalance() {
		return balance;
	}

	public List<OnecoinAccountsDetail> getData() {
		return data;
	}

	public String getNext_page_url() {
		return next_page_url;
	}
}
