package com.velviza.apphelper;

/**
 * An employee of the firm, with the work shift the activity forms start from.
 */
public class Employee {

	private EmployeeWorkShift appHrWorkShift;

	public EmployeeWorkShift getAppHrWorkShift() {
		return appHrWorkShift;
	}

	public void setAppHrWorkShift(EmployeeWorkShift appHrWorkShift) {
		this.appHrWorkShift = appHrWorkShift;
	}
}
