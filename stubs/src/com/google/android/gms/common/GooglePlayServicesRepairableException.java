/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. Declared by ProviderInstaller.installIfNeeded; the stand-ins never throw it. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
