/*
 * Holds the string constant for the app's C2D_MESSAGE permission.
 */
package com.elrotec.kzqy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elrotec.kzqy.permission.C2D_MESSAGE";
    }
}
