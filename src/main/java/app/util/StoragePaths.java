/*
 * Absolute path of the app's own external files directory, the root for shared pictures.
 */
package app.util;

import android.content.Context;

public abstract class StoragePaths {
    public static final String getExternalFilesPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

}
