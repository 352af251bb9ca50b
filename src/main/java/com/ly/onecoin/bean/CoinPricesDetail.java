/*
 * Holds four price values and a created_at stamp as plain strings, each with a get and set pair.
 * Nothing is parsed or checked, so any numeric use must convert the text first, and each field
 * stays null until its setter runs.
 */
package com.ly.onecoin.bean;

public class CoinPricesDetail {

	private String token_sellprice;
	
	public String getToken_sellprice() {
		return token_sellprice;
	}

	public void setToken_sellprice(String token_sellprice) {
		this.token_sellprice = token_sellprice;
	}

	private String token_price;
	
	public String getToken_price() {
		return token_price;
	}

	public void setToken_price(String token_price) {
		this.token_price = token_price;
	}

	private String onecoin_sellprice;
	
	public String getOnecoin_sellprice() {
		return onecoin_sellprice;
	}

	public void setOnecoin_sellprice(String onecoin_sellprice) {
		this.onecoin_sellprice = onecoin_sellprice;
	}

	private String created_at;

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	private String onecoin_price;

	public String getOnecoin_price() {
		return onecoin_price;
	}

	public void setOnecoin_price(String onecoin_price) {
		this.onecoin_price = onecoin_price;
	}

}
