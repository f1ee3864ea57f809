/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.lorrerix;

/**
 * permission name constants
  */

public final class Manifest {
    public static final class permission {

        public static final String MAPS_RECEIVE = "com.lorrerix.permission.MAPS_RECEIVE";

        public static final String C2D_MESSAGE = "com.liuliubeauty.permission.C2D_MESSAGE";
    }
}
