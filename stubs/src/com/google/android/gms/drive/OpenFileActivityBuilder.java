/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. Builds the IntentSender of Drive's file picker; that picker is part of Play services, so
 * build() needs a connected client, which the stand-in GoogleApiClient never is. */
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {

    /** Extra of the picker's result Intent holding the picked file's DriveId. */
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private String[] mimeTypes;

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /** @throws IllegalStateException always here, as the client can never be connected. */
    public IntentSender build(GoogleApiClient apiClient) {
        if (apiClient == null || !apiClient.isConnected()) {
            throw new IllegalStateException("Client must be connected");
        }
        throw new IllegalStateException("Google Play services is not available");
    }
}
