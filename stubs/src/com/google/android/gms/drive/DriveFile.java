/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. A Drive file (only its metadata is used by the app). */
package com.google.android.gms.drive;

public interface DriveFile extends DriveResource {
}
