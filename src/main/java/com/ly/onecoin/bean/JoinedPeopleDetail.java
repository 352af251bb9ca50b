/*
 * Holds a people count, its increment and a created_at stamp as strings. created_at is declared
 * after its accessors, which Java allows, and every field stays null until its setter runs.
 */
package com.ly.onecoin.bean;

public class JoinedPeopleDetail {

	private String people_increment;
	private String joined_people;
	public String getPeople_increment() {
		return people_increment;
	}
	public void setPeople_increment(String people_increment) {
		this.people_increment = people_increment;
	}
	public String getJoined_people() {
		return joined_people;
	}
	public void setJoined_people(String joined_people) {
		this.joined_people = joined_people;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	private String created_at;
}
