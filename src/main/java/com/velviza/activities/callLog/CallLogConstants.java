/*
 * Keeps the call-type dropdown lists in one shared, lazily created instance so they can be loaded
 * once and read again from anywhere. Callers get the instance through the static getter, set the
 * full list and the enabled list, and read them back later. Until a setter runs, the matching
 * getter returns null.
 */
package com.velviza.activities.callLog;

import com.velviza.velviza.data.DropDown;

import java.util.List;

/**
 * This class will be used to put the static data which needs to fetch only once.
 *
 */
public class CallLogConstants {
    private static CallLogConstants callLogConstants;
    private List<DropDown> callTypeList;
    private List<DropDown> callTypeListEnabled;

    private CallLogConstants() {

    }

    /**
     * Builds the instance on the first call and hands back the same object on every later call, so
     * the lists set through it live as long as the class does.
     */
    public static CallLogConstants getCallLogConstantsInstance() {
        if (callLogConstants == null) {
            callLogConstants = new CallLogConstants();
        }
        return callLogConstants;
    }

    public List<DropDown> getCallTypeList() {
        return callTypeList;
    }

    public void setCallTypeList(List<DropDown> callTypeList) {
        this.callTypeList = callTypeList;
    }

    public List<DropDown> getCallTypeListEnabled() {
        return callTypeListEnabled;
    }

    public void setCallTypeListEnabled(List<DropDown> callTypeListEnabled) {
        this.callTypeListEnabled = callTypeListEnabled;
    }
}
