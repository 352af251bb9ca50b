package com.ly.onecoin.bean;

import java.util.List;

/**
 * One page of price snapshots; next_page_url is null on the last page.
 */
public class CoinPrices {

	private List<CoinPricesDetail> data;
	private String next_page_url;

	public List<CoinPricesDetail> getData() {
		return data;
	}

	public String getNext_page_url() {
		return next_page_url;
	}
}
