/*
 * Holds the text and links for one recommendation: picture and avatar strings, a title, content
 * and URL, two extra lines, and a rule title, URL and flag. Every field is a String, stored
 * without checks and null until set.
 */
package com.ly.onecoin.bean;

public class RecommendInfo {

	private String picture;
	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRule_url() {
		return rule_url;
	}

	public void setRule_url(String rule_url) {
		this.rule_url = rule_url;
	}

	/**
	 * has_rule is a String rather than a boolean, so deciding whether a rule exists means
	 * comparing its text, and a null value must be handled.
	 */
	public String getHas_rule() {
		return has_rule;
	}

	public void setHas_rule(String has_rule) {
		this.has_rule = has_rule;
	}

	public String getRecommend_title() {
		return recommend_title;
	}

	public void setRecommend_title(String recommend_title) {
		this.recommend_title = recommend_title;
	}

	public String getRecommend_url() {
		return recommend_url;
	}

	public void setRecommend_url(String recommend_url) {
		this.recommend_url = recommend_url;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRecommend_content() {
		return recommend_content;
	}

	public void setRecommend_content(String recommend_content) {
		this.recommend_content = recommend_content;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getRule_title() {
		return rule_title;
	}

	public void setRule_title(String rule_title) {
		this.rule_title = rule_title;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	/**
	 * Every field except picture is declared after the accessors that use it.
	 */
	private String rule_url;
	private String has_rule;
	private String recommend_title;
	private String recommend_url;
	private String avatar;
	private String recommend_content;
	private String line1;
	private String rule_title;
	private String line2;
	
}
