package com.ly.onecoin.bean;

/**
 * A package offer. Names, content and figures are text; id keys the detail request.
 */
public class OnecoinPackage {

	private int id;
	private String name_zh;
	private String name_en;
	private String content_zh;
	private String content_en;
	private String tokens;
	private String split_time;
	private String price;

	public int getId() {
		return id;
	}

	public String getName_zh() {
		return name_zh;
	}

	public String getName_en() {
		return name_en;
	}

	public String getContent_zh() {
		return content_zh;
	}

	public String getContent_en() {
		return content_en;
	}

	public String getTokens() {
		return tokens;
	}

	public String getSplit_time() {
		return split_time;
	}

	public String getPrice() {
		return price;
	}
}
