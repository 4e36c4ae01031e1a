/*
 * Callback for updating or deleting a DropDown associate, or for deleting an assignee.
 */
package com.velviza.apputil;

import com.velviza.velviza.data.DropDown;

public interface OnUpdateAssociate {
    public void updateAssociate(DropDown dropDown, String assignedToText);
    public void deleteAssociate(DropDown dropDown);
    public void deleteAssignee(DropDown dropDown);
}
