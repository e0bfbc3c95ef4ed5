/*
 * Holds the custom JPush message permission name as a compile-time constant.
 */
package com.galvevo;

public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.galvevo.permission.JPUSH_MESSAGE"; 
    } 
}
