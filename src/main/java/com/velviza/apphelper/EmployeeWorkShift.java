package com.velviza.apphelper;

import java.math.BigDecimal;

/**
 * An employee's work shift: start and end hours and the working days ("Y" or "N").
 */
public class EmployeeWorkShift {

	private BigDecimal shiftStartTime;
	private BigDecimal shiftEndTime;
	private String sunEnabled;
	private String monEnabled;
	private String tueEnabled;
	private String wedEnabled;
	private String thuEnabled;
	private String friEnabled;
	private String satEnabled;

	public BigDecimal getShiftStartTime() {
		return shiftStartTime;
	}

	public void setShiftStartTime(BigDecimal shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}

	public BigDecimal getShiftEndTime() {
		return shiftEndTime;
	}

	public void setShiftEndTime(BigDecimal shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}

	public String getSunEnabled() {
		return sunEnabled;
	}

	public void setSunEnabled(String sunEnabled) {
		this.sunEnabled = sunEnabled;
	}

	public String getMonEnabled() {
		return monEnabled;
	}

	public void setMonEnabled(String monEnabled) {
		this.monEnabled = monEnabled;
	}

	public String getTueEnabled() {
		return tueEnabled;
	}

	public void setTueEnabled(String tueEnabled) {
		this.tueEnabled = tueEnabled;
	}

	public String getWedEnabled() {
		return wedEnabled;
	}

	public void setWedEnabled(String wedEnabled) {
		this.wedEnabled = wedEnabled;
	}

	public String getThuEnabled() {
		return thuEnabled;
	}

	public void setThuEnabled(String thuEnabled) {
		this.thuEnabled = thuEnabled;
	}

	public String getFriEnabled() {
		return friEnabled;
	}

	public void setFriEnabled(String friEnabled) {
		this.friEnabled = friEnabled;
	}

	public String getSatEnabled() {
		return satEnabled;
	}

	public void setSatEnabled(String satEnabled) {
		this.satEnabled = satEnabled;
	}
}
