package com.velviza.activities.task;

import com.velviza.velviza.data.DropDown;

import java.util.List;

/**
 * Used to hold the constant values of the Task data.
 *
 */
public class TaskConstants {
    /**
     * Lazily created singleton; the status lists stored here are shared by every caller until
     * replaced.
     */
    private static TaskConstants taskConstants = null; // hold object reference.
    private List<DropDown> statusList;
    private List<DropDown> statusListEnabled;
    private List<DropDown> priorityList;
    private List<DropDown> priorityListEnabled;

    private TaskConstants() {
    }/*Constructor of this class.*/

    /**
     * Used to get the instance of this TaskConstants.
     *
     * @return TaskConstants object.
     */
    public static TaskConstants getTaskConstantsInstance() {

        // Not synchronized, so concurrent first calls may create separate instances.
        if (taskConstants == null) {
            taskConstants = new TaskConstants();

        }
        return taskConstants;
    }/*End of getTaskConstantsInstance.*/

    /**
     * Used to get the taskStatus list.
     *
     * @return List of status code and status value.
     */
    public List<DropDown> getStatusList() {
        // Returns null until setStatusList has been called.
        return statusList;
    }/*End of getStatusList.*/

    /**
     * Used to set the taskStatus list.
     *
     * @param statusList holds the list of status code and status value.
     */
    public void setStatusList(List<DropDown> statusList) {
        this.statusList = statusList;
    }/*End of setStatusList.*/


    /**
     * Kept apart from statusList; returns null until setStatusListEnabled has been called.
     */
    public List<DropDown> getStatusListEnabled() {
        return statusListEnabled;
    }

    public void setStatusListEnabled(List<DropDown> statusListEnabled) {
        this.statusListEnabled = statusListEnabled;
    }

    public void setPriorityList(List<DropDown> priorityList) {
        this.priorityList = priorityList;
    }

    public void setPriorityListEnabled(List<DropDown> priorityListEnabled) {
        this.priorityListEnabled = priorityListEnabled;
    }

} /*End of TaskConstants.*/
