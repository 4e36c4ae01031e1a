/* Stand-in for Google Play services' security ProviderInstaller (not served here): only the
 * members this app calls. Without Play services there is no provider to install, so the call is a
 * no-op and the platform's own security provider stays in use. */
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // Nothing to do.
    }
}
