/*
 * Fixed build flags: the main flag is always on, the alt flag off.
 */
package app.core;

public abstract class FeatureFlags {

    public static boolean isMainBuild() {
        return true;
    }

    public static boolean isAltBuild() {
        return false;
    }

}
