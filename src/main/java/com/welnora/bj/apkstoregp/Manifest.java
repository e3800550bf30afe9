/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package com.welnora.bj.apkstoregp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.welnora.bj.apkstoregp.permission.C2D_MESSAGE";
    }
}
