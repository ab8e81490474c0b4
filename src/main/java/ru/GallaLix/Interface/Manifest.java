/*
 * Holds permission name strings as constants in a nested permission class: two in the app's
 * package and one platform permission.
 */
package ru.GallaLix.Interface;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ru.GallaLix.Interface.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="ru.GallaLix.Interface.permission.MAPS_RECEIVE";
    public static final String STATUS_BAR_SERVICE="android.permission.STATUS_BAR_SERVICE";
  }
}
