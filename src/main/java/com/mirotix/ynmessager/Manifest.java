/*
 * Holds two app-scoped permission name strings as constants inside a nested permission class.
 */
package com.mirotix.ynmessager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mirotix.ynmessager.permission.C2D_MESSAGE";
    /** mi push */
    public static final String MIPUSH_RECEIVE = "com.mirotix.ynmessager.permission.MIPUSH_RECEIVE";
    
  }
}
