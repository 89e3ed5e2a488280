/*
 * Holds the custom permission names declared for this app's package, as string constants grouped
 * under a nested permission class.
 */
package com.altatec.foxtrot;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.altatec.foxtrot.permission.C2D_MESSAGE";
    public static final String PUSHIO_MESSAGE = "com.altatec.foxtrot.permission.PUSHIO_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.altatec.foxtrot.permission.RECEIVE_ADM_MESSAGE";
  }
}
