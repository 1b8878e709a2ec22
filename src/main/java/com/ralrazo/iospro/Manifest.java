/*
 * Defines the app's JPush message permission name as a constant.
 */
package com.ralrazo.iospro;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ralrazo.iospro.permission.JPUSH_MESSAGE";
    }
}
