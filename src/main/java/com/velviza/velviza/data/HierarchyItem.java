package com.velviza.velviza.data;

import java.util.List;

/**
 * A node of a hierarchy view (a group of list views, e.g. By Status), with its child items.
 */
public class HierarchyItem {

	private String id;
	private String name;
	private String groupName;
	private List<HierarchyItem> hierarchItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<HierarchyItem> getHierarchItems() {
		return hierarchItems;
	}

	public void setHierarchItems(List<HierarchyItem> hierarchItems) {
		this.hierarchItems = hierarchItems;
	}
}
