/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. Google's services are not available: a file's metadata request fails (its result has a
 * failed Status and no Metadata) and the picker cannot be built, since no client ever connects. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Drive {

    /** Status code of a request made on a client that is not connected. */
    private static final int NOT_CONNECTED = 4;

    public static final Api API = new Api("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public DriveFile getFile(GoogleApiClient apiClient, DriveId driveId) {
            return new StandInFile();
        }

        @Override
        public OpenFileActivityBuilder newOpenFileActivityBuilder() {
            return new OpenFileActivityBuilder();
        }
    };

    private Drive() {
    }

    private static final class StandInFile implements DriveFile {

        @Override
        public PendingResult<MetadataResult> getMetadata(GoogleApiClient apiClient) {
            final Status status = new Status(NOT_CONNECTED);
            MetadataResult result = new MetadataResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public Metadata getMetadata() {
                    return null;
                }
            };
            return new PendingResult<MetadataResult>(result);
        }
    }
}
