/*
 * Holds one snapshot of live figures as strings stored as given and null until set: prices and
 * sell prices, difficulty and its barometer, mined and joined counts, three top entries and a
 * daily capacity. It also holds a list of BlockChain entries for latest_transaction. That list is
 * kept by reference, so getLatest_transaction returns the very list passed to the setter, and a
 * change made through either side is seen by both.
 */
package com.ly.onecoin.bean;

import java.util.List;

public class RealtimeData {

	/**
	 * The top entries are three separate fields, onecoin_top1 to onecoin_top3, not a list, so each
	 * must be read by name.
	 */
	private String onecoin_top2;
	private String joined_people;
	private String onecoin_mined_today;
	private String curr_difficulty;
	/**
	 * The accessors for curr_onecoin_price, curr_onecoin_sell_price and daily_mining_capacity come
	 * before their fields, which are declared further down.
	 */
	public String getCurr_onecoin_price() {
		return curr_onecoin_price;
	}

	public void setCurr_onecoin_price(String curr_onecoin_price) {
		this.curr_onecoin_price = curr_onecoin_price;
	}

	public String getCurr_onecoin_sell_price() {
		return curr_onecoin_sell_price;
	}

	public void setCurr_onecoin_sell_price(String curr_onecoin_sell_price) {
		this.curr_onecoin_sell_price = curr_onecoin_sell_price;
	}

	public String getDaily_mining_capacity() {
		return daily_mining_capacity;
	}

	public void setDaily_mining_capacity(String daily_mining_capacity) {
		this.daily_mining_capacity = daily_mining_capacity;
	}

	private String daily_mining_capacity;

	/**
	 * Buy and sell prices sit in separate fields for the token and onecoin values, and no relation
	 * between them is checked here.
	 */
	private String curr_token_price;
	private String list_price;
	private String coins_mined;
	private String splits_baro;
	private String difficulty_baro;
	private String onecoin_top3;
	private String onecoin_top1;
	private String curr_token_sell_price;
	private String curr_onecoin_price;
	private String curr_onecoin_sell_price;
	
	/**
	 * Null until setLatest_transaction runs, so code that iterates it must check for null first.
	 */
	private List<BlockChain> latest_transaction;
	
	public String getOnecoin_top2() {
		return onecoin_top2;
	}

	public void setOnecoin_top2(String onecoin_top2) {
		this.onecoin_top2 = onecoin_top2;
	}

	public String getJoined_people() {
		return joined_people;
	}

	public void setJoined_people(String joined_people) {
		this.joined_people = joined_people;
	}

	public String getOnecoin_mined_today() {
		return onecoin_mined_today;
	}

	public void setOnecoin_mined_today(String onecoin_mined_today) {
		this.onecoin_mined_today = onecoin_mined_today;
	}

	public String getCurr_difficulty() {
		return curr_difficulty;
	}

	public void setCurr_difficulty(String curr_difficulty) {
		this.curr_difficulty = curr_difficulty;
	}

	public String getCurr_token_price() {
		return curr_token_price;
	}

	public void setCurr_token_price(String curr_token_price) {
		this.curr_token_price = curr_token_price;
	}

	public String getList_price() {
		return list_price;
	}

	public void setList_price(String list_price) {
		this.list_price = list_price;
	}

	public String getCoins_mined() {
		return coins_mined;
	}

	public void setCoins_mined(String coins_mined) {
		this.coins_mined = coins_mined;
	}

	public String getSplits_baro() {
		return splits_baro;
	}

	public void setSplits_baro(String splits_baro) {
		this.splits_baro = splits_baro;
	}

	public String getDifficulty_baro() {
		return difficulty_baro;
	}

	public void setDifficulty_baro(String difficulty_baro) {
		this.difficulty_baro = difficulty_baro;
	}

	public String getOnecoin_top3() {
		return onecoin_top3;
	}

	public void setOnecoin_top3(String onecoin_top3) {
		this.onecoin_top3 = onecoin_top3;
	}

	public String getCurr_token_sell_price() {
		return curr_token_sell_price;
	}

	public void setCurr_token_sell_price(String curr_token_sell_price) {
		this.curr_token_sell_price = curr_token_sell_price;
	}

	public String getOnecoin_top1() {
		return onecoin_top1;
	}

	public void setOnecoin_top1(String onecoin_top1) {
		this.onecoin_top1 = onecoin_top1;
	}

	public List<BlockChain> getLatest_transaction() {
		return latest_transaction;
	}

	public void setLatest_transaction(List<BlockChain> latest_transaction) {
		this.latest_transaction = latest_transaction;
	}

}
