package com.velviza.apputil;

/**
 * Told when a tag is removed from a record's tag list.
 */
public interface OnTagRemoved {

	void onRemoveTag(String fromObject, Object removedObject);
}
