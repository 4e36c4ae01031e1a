/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. Declared by ProviderInstaller.installIfNeeded; the stand-ins never throw it. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is not available (error " + errorCode + ")");
        this.errorCode = errorCode;
    }
}
