package com.velviza.velviza.data;

/**
 * A time zone as the server lists it (field names match the server's keys, for Gson).
 */
public class TimeZones {

	private String timezoneId;
	private String name;
	private String gmtOffset;
	private String shortCode;
	private String timeZoneCode;
	private String isDstSupported;

	public String getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGmtOffset() {
		return gmtOffset;
	}

	public void setGmtOffset(String gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getTimeZoneCode() {
		return timeZoneCode;
	}

	public void setTimeZoneCode(String timeZoneCode) {
		this.timeZoneCode = timeZoneCode;
	}

	public String getIsDstSupported() {
		return isDstSupported;
	}

	public void setIsDstSupported(String isDstSupported) {
		this.isDstSupported = isDstSupported;
	}
}
