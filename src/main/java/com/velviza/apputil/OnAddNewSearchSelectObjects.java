package com.velviza.apputil;

/**
 * Receives the record created from a picker's "add new" form.
 */
public interface OnAddNewSearchSelectObjects {

	void onCommonDialogResponse(String response, String fromObject, boolean isSettingsUpdated);
}
