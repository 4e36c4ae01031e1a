package com.velviza.apphelper;

import com.velviza.velviza.data.AppComCountry;

/**
 * A state with its country, as the state pickers use it.
 */
public class AppComState {

	private long stateId;
	private String stateName;
	private String stateCode;
	private AppComCountry appComCountry;

	public long getStateId() {
		return stateId;
	}

	public void setStateId(long stateId) {
		this.stateId = stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public AppComCountry getAppComCountry() {
		return appComCountry;
	}

	public void setAppComCountry(AppComCountry appComCountry) {
		this.appComCountry = appComCountry;
	}
}
