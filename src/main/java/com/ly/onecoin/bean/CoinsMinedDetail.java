/*
 * Holds an increment, a mined total and a created_at stamp, all as unparsed strings that stay null
 * until set. Nothing here ties the increment to the total.
 */
package com.ly.onecoin.bean;

public class CoinsMinedDetail {

	private String coin_increment;
	private String coins_mined;
	private String created_at;
	public String getCoin_increment() {
		return coin_increment;
	}
	public void setCoin_increment(String coin_increment) {
		this.coin_increment = coin_increment;
	}
	public String getCoins_mined() {
		return coins_mined;
	}
	public void setCoins_mined(String coins_mined) {
		this.coins_mined = coins_mined;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

}
