/*
 * Chooses ad identifiers by build flag: the main-build check runs first and wins, then the
 * alt-build check, and any other build falls back to the main ids.
 */
package app.config;

import app.core.FeatureFlags;

public abstract class AdIdProvider {

    public static final String getAppId() {
        if (FeatureFlags.isMainBuild()) {
            return "YOUR_AD_APP_ID";
        }
        if (FeatureFlags.isAltBuild()) {
            return "YOUR_ALT_AD_APP_ID";
        }
        return "YOUR_AD_APP_ID";
    }

    public static final String getPlacementId() {
        if (FeatureFlags.isMainBuild()) {
            return "YOUR_AD_PLACEMENT_ID";
        }
        if (FeatureFlags.isAltBuild()) {
            return "YOUR_ALT_AD_PLACEMENT_ID";
        }
        return "YOUR_AD_PLACEMENT_ID";
    }

}
