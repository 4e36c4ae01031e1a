/* Stand-in for Google Play services' Drive API (not served here): only the members this app
 * calls. Identifies a Drive file; Parcelable so it can travel in the picker's result Intent. */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public final class DriveId implements Parcelable {

    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }

    public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DriveId)) {
            return false;
        }
        String other = ((DriveId) o).resourceId;
        return resourceId == null ? other == null : resourceId.equals(other);
    }

    @Override
    public int hashCode() {
        return resourceId == null ? 0 : resourceId.hashCode();
    }

    @Override
    public String toString() {
        return "DriveId{" + resourceId + "}";
    }
}
