/*
 * Permission name strings, under the app's package, for maps receiving and cloud-to-device
 * messaging.
 */
package nl.telvenex.alliance;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="nl.telvenex.alliance.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="nl.telvenex.alliance.permission.C2D_MESSAGE";
    }
}
