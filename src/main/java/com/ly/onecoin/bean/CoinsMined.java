package com.ly.onecoin.bean;

import java.util.List;

/**
 * One page of mined-coins records; next_page_url is null on the last page.
 */
public class CoinsMined {

	private List<CoinsMinedDetail> data;
	private String next_page_url;

	public List<CoinsMinedDetail> getData() {
		return data;
	}

	public String getNext_page_url() {
		return next_page_url;
	}
}
