package com.ly.onecoin.bean;

/**
 * One latest transaction: hash, date ("yyyy-MM-dd HH:mm:ss") and amount, all text.
 */
public class BlockChain {

	private String hash;
	private String date;
	private String amount;

	public String getHash() {
		return hash;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}
}
