package com.velviza.httpmanager;

/**
 * One request parameter: a name and its value.
 */
public class VelvizaNameValuePair {

	public VelvizaNameValuePair() {
	}

	public VelvizaNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
