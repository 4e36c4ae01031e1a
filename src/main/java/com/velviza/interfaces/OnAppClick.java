package com.velviza.interfaces;

import org.json.JSONException;

import java.util.List;

/**
 * Told when a record of another app is opened from a list of associations.
 */
public interface OnAppClick {

	void onAppClick(List<String> indexData, long appObjectId) throws JSONException;
}
