package com.ly.onecoin.bean;

/**
 * One account transaction; trade_type is "debit" or "credit", amount is text.
 */
public class OnecoinAccountsDetail {

	private String trade_type;
	private String amount;
	private String trade_time;
	private String description;

	public String getTrade_type() {
		return trade_type;
	}

	public String getAmount() {
		return amount;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public String getDescription() {
		return description;
	}
}
