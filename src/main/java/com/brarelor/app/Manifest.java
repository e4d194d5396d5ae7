/*
 * Declares the app's custom permission string for receiving push messages.
 */
package com.brarelor.app;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.brarelor.app.permission.MIPUSH_RECEIVE";
  }
}
