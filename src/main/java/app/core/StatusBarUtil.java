/*
 * Gives an activity an opaque status bar with dark icons, each step gated by API level: 19 clears
 * translucency, 21 lets the window draw the bar and sets its colour, 23 turns on the light-bar
 * flag. The two methods differ only in where the colour comes from.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.liu.night.phone.R;

public abstract class StatusBarUtil {

    public static void setLightStatusBarDefault(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 19)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.color_dae2e9));
        }
        // This call replaces all other system UI visibility flags on the decor view with just this
        // one.
        if (Build.VERSION.SDK_INT >= 23)
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusBar(Activity activity, int colorId) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 19)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
        }
        if (Build.VERSION.SDK_INT >= 23)
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

}
