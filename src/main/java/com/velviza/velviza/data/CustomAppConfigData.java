package com.velviza.velviza.data;

import java.util.List;

/**
 * Holds the view security settings list, null until set.
 */
public class CustomAppConfigData {


    List<ViewSecuritySetting> viewSecuritySettings;

    /**
     * Gets the view security settings.
     *
     * @return the view security settings
     */
    public List<ViewSecuritySetting> getViewSecuritySettings() {
        return viewSecuritySettings;
    }

    /**
     * Sets the view security settings.
     *
     * @param viewSecuritySettings the new view security settings
     */
    public void setViewSecuritySettings(List<ViewSecuritySetting> viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }
}
