/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ae.nornetix.mrak;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ae.nornetix.mrak.permission.C2D_MESSAGE";
    }
}
