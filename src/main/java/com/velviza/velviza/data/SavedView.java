package com.velviza.velviza.data;

/**
 * A saved search view of a list.
 */
public class SavedView {

	private String searchId;
	private String searchName;

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
}
