package com.velviza.apputil;

import android.view.View;

/**
 * Told when an address's country changes, so the state field can be refilled.
 */
public interface OnUpdateState {

	void onUpdateState(View state);
}
