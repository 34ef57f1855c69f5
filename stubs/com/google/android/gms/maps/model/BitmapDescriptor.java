// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which needs the
// Google Play services app that no machine here has. An icon, kept as its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
