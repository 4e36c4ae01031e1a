/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. A result that is handed to its callback later, on the main thread. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    /** A pending result that will deliver the given, already known, result. */
    public PendingResult(R result) {
        this.result = result;
    }

    /** Posts the result to the callback on the main looper. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
