package com.ly.onecoin.bean;

/**
 * One mined-coins total with its created_at time, both kept as text.
 */
public class CoinChain {

	private String coin_chain;
	private String created_at;

	public String getCoin_chain() {
		return coin_chain;
	}

	public String getCreated_at() {
		return created_at;
	}
}
