package com.velviza.apputil;

/**
 * One row of the record view page list. A row has two column slots; the phone layout draws only
 * the first, so {@link com.velviza.common.LoadIndexObject} fills column 1 and leaves column 2
 * empty.
 */
public class ObjectViewItemData {

	private ObjectViewData viewItemCol1;

	private ObjectViewData viewItemCol2;

	public ObjectViewItemData(ObjectViewData viewItemCol1, ObjectViewData viewItemCol2) {
		this.viewItemCol1 = viewItemCol1;
		this.viewItemCol2 = viewItemCol2;
	}

	public ObjectViewData getViewItemCol1() {
		return viewItemCol1;
	}

	public ObjectViewData getViewItemCol2() {
		return viewItemCol2;
	}
}
