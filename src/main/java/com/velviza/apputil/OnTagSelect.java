/*
 * Callback that receives the selected tags for an attribute and whether their order changed.
 */
package com.velviza.apputil;

import com.velviza.velviza.data.DropDown;

import java.util.List;
import java.util.Map;

public interface OnTagSelect {
	public void onTagSelect(List<DropDown> selectedList,Map<String, DropDown> selectedTagMap,String AttributeId,boolean isTagPositionChanged);
}
