/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ru.cyvetec.colordominant;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ru.cyvetec.colordominant.permission.C2D_MESSAGE";
    }
}
