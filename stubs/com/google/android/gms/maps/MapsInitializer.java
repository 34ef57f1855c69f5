// Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Google Play
// services app that no machine here has. Nothing to set up: initialize answers success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
