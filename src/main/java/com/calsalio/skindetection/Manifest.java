/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.calsalio.skindetection;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calsalio.skindetection.permission.JPUSH_MESSAGE";
  }
}
