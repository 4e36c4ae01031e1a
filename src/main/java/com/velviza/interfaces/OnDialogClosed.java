package com.velviza.interfaces;

/**
 * Told when a dialog opened over a screen is closed or cancelled.
 */
public interface OnDialogClosed {

	void onDialogClosed();

	void onDialogCancelled();
}
