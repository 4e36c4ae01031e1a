/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. The entry points reached through Drive.DriveApi. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

public interface DriveApi {

    DriveFile getFile(GoogleApiClient apiClient, DriveId driveId);

    OpenFileActivityBuilder newOpenFileActivityBuilder();
}
