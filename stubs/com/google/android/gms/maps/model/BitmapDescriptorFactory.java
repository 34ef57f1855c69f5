// Stand-in for the Google Maps Android API (com.google.android.gms.maps.model), which needs the
// Google Play services app that no machine here has.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
