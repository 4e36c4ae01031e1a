/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. The metadata of a Drive file, as delivered in a DriveResource.MetadataResult. */
package com.google.android.gms.drive;

public abstract class Metadata {

    public abstract DriveId getDriveId();

    public abstract String getTitle();

    public abstract String getMimeType();

    public abstract String getDescription();

    public abstract String getAlternateLink();

    public abstract String getEmbedLink();
}
