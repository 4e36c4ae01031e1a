package com.velviza.velviza.data;

/**
 * One entry of an app's viewSettings list: a home view, whether it is enabled and the privilege a
 * user needs to see it. Field names match the server's keys (name, code, isEnabled,
 * privilegeCode). All are text and null until set; isEnabled is "Y" when the view is on.
 */
public class ViewSecuritySetting {

    /** Display name of the view, e.g. "Show All". */
    private String name;

    /** View code, e.g. "SHOW_ALL". */
    private String code;

    /** "Y" when the view is enabled. */
    private String isEnabled;

    /** Privilege code the user must hold to see the view. */
    private String privilegeCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getPrivilegeCode() {
        return privilegeCode;
    }

    public void setPrivilegeCode(String privilegeCode) {
        this.privilegeCode = privilegeCode;
    }
}
