/* Stand-in for Google Play services' common API (not served here): only the members this app
 * calls. A result delivered to a ResultCallback. */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
