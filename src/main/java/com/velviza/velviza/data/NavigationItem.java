package com.velviza.velviza.data;

/**
 * One entry of the home drawer: an app or object with its icon.
 */
public class NavigationItem {

	private String name;
	private String objectName;
	private Long objectId;
	private long appId;
	private int listIcon;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public int getListIcon() {
		return listIcon;
	}

	public void setListIcon(int listIcon) {
		this.listIcon = listIcon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
