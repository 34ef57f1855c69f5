/*
 * Holds two permission-name strings, reached as Manifest.permission constants.
 */
package com.veltalor;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.veltalor.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.veltalor.permission.MAPS_RECEIVE";
    }
}
