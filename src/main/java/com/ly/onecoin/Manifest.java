/*
 * Declares a single permission name constant inside a nested permission holder class.
 */
package com.ly.onecoin;

/**
 * 权限申明
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ly.onecoin.permission.JPUSH_MESSAGE";
    }
}
