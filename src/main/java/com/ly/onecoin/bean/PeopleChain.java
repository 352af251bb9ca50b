package com.ly.onecoin.bean;

/**
 * One people_chain value with its created_at time, both kept as text.
 */
public class PeopleChain {

	private String people_chain;
	public String getPeople_chain() {
		return people_chain;
	}
	public void setPeople_chain(String people_chain) {
		this.people_chain = people_chain;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	private String created_at;
	
}
