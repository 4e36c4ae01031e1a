/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. Names an API (such as Drive.API) that a GoogleApiClient is built with. */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
