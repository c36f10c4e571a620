/*
 * Exposes the app's custom permission names as constants in a nested permission class; each name
 * starts with the package name.
 */
package azur.mobile.gpmonaco;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "azur.mobile.gpmonaco.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "azur.mobile.gpmonaco.permission.MAPS_RECEIVE";
    }
}
