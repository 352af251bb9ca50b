/*
 * Describes an Android release: a version name, a download URL, an update_entry string, an integer
 * version code and a bundle id, each with a plain getter and setter.
 */
package com.ly.onecoin.bean;

public class VersionInfo {

	private String android_version;
	private String android_url;
	private String update_entry;
	/**
	 * The only numeric field, an int that reads 0 when never set, so a comparison with an
	 * installed version code must tell an absent value apart from zero.
	 */
	private int android_version_code;
	private String android_bundleid;
	
    public String getAndroid_version() {
		return android_version;
	}
	public void setAndroid_version(String android_version) {
		this.android_version = android_version;
	}
	public String getAndroid_url() {
		return android_url;
	}
	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}
	public String getUpdate_entry() {
		return update_entry;
	}
	public void setUpdate_entry(String update_entry) {
		this.update_entry = update_entry;
	}
	public int getAndroid_version_code() {
		return android_version_code;
	}
	public void setAndroid_version_code(int android_version_code) {
		this.android_version_code = android_version_code;
	}
	public String getAndroid_bundleid() {
		return android_bundleid;
	}
	public void setAndroid_bundleid(String android_bundleid) {
		this.android_bundleid = android_bundleid;
	}
    
}
