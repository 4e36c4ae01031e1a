package com.velviza.interfaces;

import com.velviza.velviza.data.HierarchyItem;

import java.util.List;

/**
 * Contains methods for getting sub hierarchy.
 */
public interface OnHierarchySelect {

     void onHierarchySubList(List<HierarchyItem> itemList, String viewType, String objectName, long objectRefId);
}
