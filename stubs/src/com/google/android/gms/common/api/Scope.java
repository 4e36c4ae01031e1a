/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. An OAuth scope (such as Drive.SCOPE_FILE) that a GoogleApiClient asks for. */
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
