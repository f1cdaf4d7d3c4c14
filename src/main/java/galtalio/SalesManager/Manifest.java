/*
 * Holds the app's permission name as a constant for code references.
 */
package galtalio.SalesManager;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="galtalio.SalesManager.permission.MAPS_RECEIVE"; 
    } 
}
