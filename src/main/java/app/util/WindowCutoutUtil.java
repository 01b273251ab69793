/*
 * Sets how a window lays out around a display cutout; callers apply params.
 */
package app.util;

import android.view.WindowManager;

public abstract class WindowCutoutUtil {

    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }

}
