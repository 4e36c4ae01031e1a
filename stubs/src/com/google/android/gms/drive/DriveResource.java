/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. A file or folder on Drive whose metadata can be requested. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveResource {

    interface MetadataResult extends Result {

        /** Null when getStatus() is not a success. */
        Metadata getMetadata();
    }

    PendingResult<MetadataResult> getMetadata(GoogleApiClient apiClient);
}
