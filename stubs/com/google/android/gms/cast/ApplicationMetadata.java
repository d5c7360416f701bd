// Stand-in for Play services' com.google.android.gms.cast.ApplicationMetadata (a receiver app's
// id and name), carried by the project's ApplicationResult.
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    public final String applicationId;
    public final String name;

    public ApplicationMetadata(String applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }
}
