package com.velviza.interfaces;

import android.os.Bundle;

/**
 * Receives the result of an APIService call: a result code and the response bundle.
 */
public interface APIResponseHandler {

	void onReceiveResult(int resultCode, Bundle resultData);
}
