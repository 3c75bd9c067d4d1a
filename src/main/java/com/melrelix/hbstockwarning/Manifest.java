/*
 * Holds this app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.melrelix.hbstockwarning;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.melrelix.hbstockwarning.permission.JPUSH_MESSAGE";
    }
}
