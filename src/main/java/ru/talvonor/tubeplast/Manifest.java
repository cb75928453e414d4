/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package ru.talvonor.tubeplast;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ru.talvonor.tubeplast.permission.C2D_MESSAGE";
    }
}
