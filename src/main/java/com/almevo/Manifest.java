/*
 * Defines a single string constant naming the package's JPush message permission.
 */
package com.almevo;

public final class Manifest {
    public static final class permission {
		public static final String JPUSH_MESSAGE = "com.almevo__kk.permission.JPUSH_MESSAGE";
    }
}
