package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives the record picked in a picker (CommonSearchSelect, CommonOptionAddNew and the like).
 */
public interface OnObjectSelect {

	void onObjectSelect(String id, String data, String fromObj, String isNew, boolean isSettingsUpdated, String objectData,
			ViewGroup vgPageContainer);
}
