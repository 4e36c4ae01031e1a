package com.velviza.apputil;

/**
 * Marks an activity view page that its host can refresh.
 */
public interface OnActivityCreate {


}
