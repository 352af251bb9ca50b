package com.ly.onecoin.bean;

/**
 * A package on sale and how many there are; id -1 marks a placeholder.
 */
public class Saleable {

	private int id;
	private String name_en;
	private String num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
