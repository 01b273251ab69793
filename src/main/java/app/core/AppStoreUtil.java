package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.liu.night.phone.R;

public abstract class AppStoreUtil  {

    /**
     * Opens the market listing for a package; failures, such as no store app, only show a toast.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context.getString(R.string.goto_app_store_e));
        }
    }

    /**
     * Opens this app's own store page.
     */
    public static void openOwnAppStore(Context context) {
        openMarket(context, context.getPackageName());
    }
}
