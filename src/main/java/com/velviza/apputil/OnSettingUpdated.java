package com.velviza.apputil;

/**
 * Told when the server reports that the firm's settings changed while a form was open.
 */
public interface OnSettingUpdated {

	void onSettingsUpdated(String message);
}
